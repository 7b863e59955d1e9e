package com.peldenex.oneschoolteacher.util;

/**
 * These are mutable statics shared across the process. They return to the values below whenever
 * the process restarts, so nothing here is persisted.
 */
public class BienToanCuc {

    //==============================================================================================================================================
    //bien file theo nguoi dung
    public static String prefname = "my_data_oneschool_teacher";


    //Bien du lieu
    public static long groupId = -1;

    // Bien chuyen doi giua chon thong tin va chon anh
    public static boolean isMainActivity;


    // Bien kiem tra ViewPager - Lich GVCN?
    public static boolean isGVCN;


    //bien kiem tra khoi tai lai trang thai
    public static boolean update;


    //==============================================================================================================================================


    public static final int PERMISSION_REQUEST_CODE = 200;

    //version app
    public static String version = "1.0.1";
    //false: khong bat buoc
    //true: bat buoc
    public static boolean compulsory;
    //kiem tra xem version moi nhat hay chua
    public static boolean isVersionlatest = true;
}
