/*
 * Runs background jobs one at a time, in submission order, on a single worker thread held by a
 * lazily created singleton. Before each submission, the executor is replaced with a fresh one if
 * shutDownNow has been called, so the singleton stays usable after a shutdown. computeProfit is
 * one such job and reports its result through a Handler.
 */
package com.kd.koudaibaobiao.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThreadExecutor {

    private static SingleThreadExecutor stExecutor = null;
    private ExecutorService executor = null;

    private SingleThreadExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static SingleThreadExecutor getExecutor() {
        if (null == stExecutor) {
            stExecutor = new SingleThreadExecutor();
        }
        return stExecutor;
    }

    public void execute(Runnable runnable) {
        activeExecutor();
        executor.execute(runnable);

    }

    private void activeExecutor() {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public void shutDownNow() {
        executor.shutdownNow();
    }

    /**
     * 计算按日复利收益与银行收益，结果通过handler发送(what=100)
     */
    public void computeProfit(final int day, final double account, final double aprVal, final double bankAprVal, final Handler handler) {
        activeExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                double accountNew = account;
                // The bank value compounds yearly for whole years (day / 365 is integer division)
                // and then adds simple interest for the leftover days. Day 400, account 10000 and
                // rate 0.03 give 10000 * 1.03 * (1 + 35/365*0.03), about 10329.63, which is a
                // bankProfit of about 329.63.
                double bankAccountNew = account * Math.pow((1 + bankAprVal), day / 365) * (1 + day % 365 / 365D * bankAprVal);
                // Each day adds the interest as returned by Tool.changedoublehalf, or nothing when
                // that value is below 0.01. A day that adds nothing leaves the balance unchanged,
                // so every later day also adds nothing.
                for (int i = 0; i < day; i++) {
                    double dailyInterest = accountNew * aprVal;
                    if (Tool.changedoublehalf(dailyInterest) < 0.01) {
                        accountNew = accountNew + 0D;
                    } else {
                        accountNew = accountNew + Tool.changedoublehalf(dailyInterest);
                    }
                }
                // The result reaches the handler's thread as what 100, with "profit" and
                // "bankProfit" in the bundle.
                Message msg = handler.obtainMessage();
                msg.what = 100;
                Bundle data = new Bundle();
                data.putDouble("profit", accountNew - account);
                data.putDouble("bankProfit", bankAccountNew - account);
                msg.setData(data);
                msg.sendToTarget();
            }
        });
    }
}
