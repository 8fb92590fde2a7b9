// Stand-in for a Baidu location SDK internal (com.baidu.location.m), written here from its caller
// (the first commit's com.baidu.location.ap), not the real SDK: gO says whether the location
// service is on; ap drops every message while it is false.
package com.baidu.location;

class m {
    static boolean gO = true;
}
