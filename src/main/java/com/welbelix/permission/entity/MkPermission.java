/*
 * Read-only record of one declared permission: its name, its position in the manifest and whether
 * it was granted when the record was created.
 */
package com.welbelix.permission.entity;

/**
 * 清单文件中声明的一个权限：权限名、在清单中的位置、当前是否已授权
 */
public class MkPermission {

    private String permissionDec;
    /**
     * Has no getter; it appears only in toString output.
     */
    private int index;
    /**
     * Fixed when the record is built, so a later grant or denial is not reflected here.
     */
    private boolean isAllow;

    public MkPermission(String permissionDec, int index, boolean isAllow) {
        this.permissionDec = permissionDec;
        this.index = index;
        this.isAllow = isAllow;
    }

    public String getPermissionDec() {
        return permissionDec;
    }

    public boolean isAllow() {
        return isAllow;
    }

    @Override
    public String toString() {
        return "MkPermission{" +
                "permissionDec='" + permissionDec + '\'' +
                ", index=" + index +
                ", isAllow=" + isAllow +
                '}';
    }
}
