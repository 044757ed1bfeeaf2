/*
 * Plain int codes 0 to 4 for kinds of user-info upload events.
 */
package com.JalreVex.Platform.Kod;

class UploadUserInfoType {
    public static final int LoginSuccess = 0;
    public static final int EnterServer = 1;
    public static final int CreateRole = 2;
    public static final int LevelUp = 3;
    public static final int FirstLoginGame = 4;
}
