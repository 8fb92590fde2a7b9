/*
 * Splits a short code string into a menu id and two two-character sub codes. Any part the string
 * is too short to hold keeps its default of "1", "00" or "00".
 */
package com.kd.koudaibaobiao.util;

public class SchemeTool {
    public static JumpBean getBean(String codes) {
        JumpBean jumpBean = new JumpBean();
        jumpBean.initBean(codes);
        return jumpBean;
    }

    /**
     * 跳转实体
     */
    public static class JumpBean {

        private String menuId = "1";
        private String menu_first_code = "00";//一级代码
        private String menu_second_code = "00";//二级代码

        /**
         * 初始化
         *
         * @param codes
         */
        public void initBean(String codes) {

            // "10203" gives "1", "02", "03", while "1020" sets only the first code and gives "1",
            // "02", "00". Null or empty input throws inside the try and the exception is
            // swallowed, leaving all defaults.
            try {
                menuId = codes.substring(0, 1);
                if (codes.length() >= 3) {
                    menu_first_code = codes.substring(1, 3);
                }
                if (codes.length() >= 5) {
                    menu_second_code = codes.substring(3, 5);
                }
            } catch (Exception e) {

            }

        }

        public String getMenuId() {
            return menuId;
        }

        public String getMenu_first_code() {
            return menu_first_code;
        }

        public String getMenu_second_code() {
            return menu_second_code;
        }
    }
}
