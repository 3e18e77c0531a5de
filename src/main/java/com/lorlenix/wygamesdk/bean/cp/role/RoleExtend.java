/*
 * A plain holder for six optional role attributes that a game fills in and attaches to a RoleInfo
 * through setExtend. Every value is kept as a String, even ones such as power or liveness, and the
 * setters store whatever they are given, including null or an empty string, without checking it.
 */
package com.lorlenix.wygamesdk.bean.cp.role;

public class RoleExtend {
    private String horse;
    private String liveness;
    private String married;
    private String pet;
    private String power;
    private String promote;

    public String getHorse() {
        return horse;
    }

    public String getLiveness() {
        return liveness;
    }

    public String getMarried() {
        return married;
    }

    public String getPet() {
        return pet;
    }

    public String getPower() {
        return power;
    }

    public String getPromote() {
        return promote;
    }

    public void setHorse(String horse) {
        this.horse = horse;
    }

    public void setLiveness(String liveness) {
        this.liveness = liveness;
    }

    public void setMarried(String married) {
        this.married = married;
    }

    public void setPet(String pet) {
        this.pet = pet;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }
}
