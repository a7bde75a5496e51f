/*
 * Pairs an archive's source path with the password used to extract it; both fields stay null until
 * set.
 */
package com.yx.corelib.model;

public class UnZipInfo {
    private String password;
    private String srcPath;

    public String getPassword() {
        return password;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    /**
     * Prints both fields quoted, for example UnZipInfo{password='x', srcPath='y'}, and an unset
     * field prints as 'null'.
     */
    @Override
    public String toString() {
        return "UnZipInfo{" +
                "password='" + password + '\'' +
                ", srcPath='" + srcPath + '\'' +
                '}';
    }
}
