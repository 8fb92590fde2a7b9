// Stand-in for Umeng social's SocializeEntity: written here from the app's callers, not the real SDK.
// The app only passes it along; it names the service (descriptor) a share went through.
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        return "SocializeEntity[" + descriptor + "]";
    }
}
