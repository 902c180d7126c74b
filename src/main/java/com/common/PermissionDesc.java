/*
 * Holds one fixed user-facing message per language for six device permissions, each telling the
 * user to turn that permission on in Settings, and returns the right message for a language code.
 * The messages are public final instance fields, so callers reach them through the shared instance
 * from Ins(). Each of the six getters uses the same switch over the codes ru, es, th, zh, id and
 * vi. Any other code falls back to English.
 */
package com.common;

public class PermissionDesc {

    /**
     * The suffix number ties messages together across languages. Judging by the English texts, 1
     * is audio recording, 2 is reading external storage, 3 is phone status, 4 is location, 5 is
     * writing external storage and 6 is camera. A new language needs all six fields plus a case in
     * every getter.
     */
    public final String Permission1_zh = "請用戶前往設置開啟錄音權限";
    public final String Permission2_zh = "請用戶前往設置開啟讀取外部存儲權限";
    public final String Permission3_zh = "請用戶前往設置開啟讀取電話狀態權限";
    public final String Permission4_zh = "請用戶前往設置開啟位置信息權限";
    public final String Permission5_zh = "請用戶前往設置開啟寫入外部存儲權限";
    public final String Permission6_zh = "請用戶前往設置開啟攝像機權限";

    /**
     * English is the fallback group: every getter returns these texts for any code that is not one
     * of the six listed cases.
     */
    public final String Permission1_en = "Please enable the permission to record in Settings";
    public final String Permission2_en = "Please enable the permission to read external storage in Settings";
    public final String Permission3_en = "Please enable the permission to read the phone status in Settings";
    public final String Permission4_en = "Please enable the permission of location information in Settings";
    public final String Permission5_en = "Please enable the permission to write to external storage in Settings";
    public final String Permission6_en = "Please enable the permission of camera in Settings";

    public final String Permission1_ru = "Перейдите в «Настройки» для включения разрешения на запись";
    public final String Permission2_ru = "Перейдите в «Настройки» для включения разрешения на\u00a0чтение\u00a0внешнего\u00a0хранилища";
    public final String Permission3_ru = "Перейдите в «Настройки» для включения разрешения на\u00a0чтение статуса телефона";
    public final String Permission4_ru = "Перейдите в «Настройки» для включения разрешения на определение местоположения";
    public final String Permission5_ru = "Перейдите в «Настройки» для включения разрешение на запись во внешнее хранилище";
    public final String Permission6_ru = "Перейдите в «Настройки» для включения разрешения камеры";

    /**
     * Spanish texts, selected by the code "es"; unlike the other groups, these end with a full
     * stop.
     */
    public final String Permission1_es = "Por favor, diríjase a la configuración para habilitar los permisos de grabación de audio.";
    public final String Permission2_es = "Por favor, diríjase a la configuración para habilitar los permisos de lectura de almacenamiento externo.";
    public final String Permission3_es = "Por favor, diríjase a la configuración para habilitar los permisos de lectura del estado del teléfono.";
    public final String Permission4_es = "Por favor, diríjase a la configuración para habilitar los permisos de ubicación.";
    public final String Permission5_es = "Por favor, diríjase a la configuración para habilitar los permisos de escritura de almacenamiento externo.";
    public final String Permission6_es = "Por favor, diríjase a la configuración para habilitar los permisos de cámara.";

    /**
     * Thai texts, selected by the code "th".
     */
    public final String Permission1_th = "โปรดไปที่การตั้งค่าเพื่อเปิดใช้งานการอนุญาตการบันทึก";
    public final String Permission2_th = "โปรดไปที่การตั้งค่าเพื่อเปิดใช้งานสิทธิ์การเข้าถึงการจัดเก็บข้อมูลภายนอก";
    public final String Permission3_th = "โปรดไปที่การตั้งค่าเพื่อเปิดใช้งานสิทธิ์การรับข้อมูลจากโทรศัพท์";
    public final String Permission4_th = "โปรดไปที่การตั้งค่าเพื่อเปิดใช้งานการอนุญาตเพื่อเข้าถึงข้อมูลตำแหน่ง";
    public final String Permission5_th = "โปรดไปที่การตั้งค่าเพื่อเปิดใช้งานสิทธิ์เขียนในการจัดเก็บข้อมูลภายนอก";
    public final String Permission6_th = "โปรดไปที่การตั้งค่าเพื่อเปิดใช้งานการอนุญาตการเข้าถึงกล้อง";

    /**
     * Indonesian texts, selected by the code "id".
     */
    public final String Permission1_id = "Silakan menuju bagian Pengaturan untuk memberikan izin akses merekam suara";
    public final String Permission2_id = "Silakan menuju bagian Pengaturan untuk memberikan izin akses membaca penyimpanan eksternal";
    public final String Permission3_id = "Silakan menuju bagian Pengaturan untuk memberikan izin akses mendeteksi status telepon";
    public final String Permission4_id = "Silakan menuju bagian Pengaturan untuk memberikan izin akses informasi lokasi";
    public final String Permission5_id = "Silakan menuju bagian Pengaturan untuk memberikan izin akses menyimpan ke penyimpanan eksternal";
    public final String Permission6_id = "Silakan menuju bagian Pengaturan untuk memberikan izin akses kamera";

    /**
     * Vietnamese texts, selected by the code "vi".
     */
    public final String Permission1_vi = "Người dùng vui lòng vào phần cài đặt để bật quyền ghi âm";
    public final String Permission2_vi = "Người dùng vui lòng vào phần cài đặt để bật quyền đọc bộ nhớ ngoài";
    public final String Permission3_vi = "Người dùng vui lòng vào cài đặt để bật quyền đọc trạng thái điện thoại";
    public final String Permission4_vi = "Người dùng vui lòng vào Cài đặt để bật quyền truy cập thông tin vị trí";
    public final String Permission5_vi = "Người dùng vui lòng vào Cài đặt để bật quyền ghi vào bộ nhớ ngoài";
    public final String Permission6_vi = "Người dùng vui lòng vào cài đặt để bật quyền camera";



    /**
     * 单例
     */
    private static PermissionDesc _Ins;
    /**
     * Returns the shared instance, building it on the first call. Later calls return the same
     * object, so the message fields are created only once for callers that go through here.
     */
    public static PermissionDesc  Ins()
    {
        // Creation is deferred until first use; there is no locking around this check.
        if(_Ins == null) _Ins = new PermissionDesc();
        return _Ins;
    }

    /***
     * 获取语言相应的权限描述
     * @param lang
     * @return
     */
    public String GetPermission_1_Desc(String lang)
    {
        // Every branch of the switch below assigns des, including default, so this starting value
        // never reaches the return.
        String des = Permission1_en;
        // A string switch calls lang.hashCode(), so a null lang throws NullPointerException before
        // any case is tried. Matching is exact and case-sensitive: "zh" gives the Chinese text,
        // while "ZH" or "zh-CN" fall to default and give English.
        switch (lang)
        {
            case "ru":
                des = Permission1_ru;
                break;
            case "es":
                des = Permission1_es;
                break;
            case "th":
                des = Permission1_th;
                break;
            case "zh":
                des = Permission1_zh;
                break;
            case "id":
                des = Permission1_id;
                break;
            case "vi":
                des = Permission1_vi;
                break;
            // Unknown codes, including the empty string, end up here and get English.
            default:
                des = Permission1_en;
                break;
        }
        // The result is always one of this class's field values, never null.
        return des;
    }

    /***
     * 获取语言相应的权限描述
     * @param lang
     * @return
     */
    public String GetPermission_2_Desc(String lang)
    {
        // Same lookup as above but for message 2, reading external storage; the code list and
        // fallback must stay in step with the other getters.
        String des = Permission2_en;
        // As in the first getter, a null lang throws here and unmatched codes use the English
        // default.
        switch (lang)
        {
            case "ru":
                des = Permission2_ru;
                break;
            case "es":
                des = Permission2_es;
                break;
            case "th":
                des = Permission2_th;
                break;
            case "zh":
                des = Permission2_zh;
                break;
            case "id":
                des = Permission2_id;
                break;
            case "vi":
                des = Permission2_vi;
                break;
            default:
                des = Permission2_en;
                break;
        }
        return des;
    }

    /***
     * 获取语言相应的权限描述
     * @param lang
     * @return
     */
    public String GetPermission_3_Desc(String lang)
    {
        // Message 3, reading phone status, picked with the same case-sensitive code table and
        // English fallback.
        String des = Permission3_en;
        switch (lang)
        {
            case "ru":
                des = Permission3_ru;
                break;
            case "es":
                des = Permission3_es;
                break;
            case "th":
                des = Permission3_th;
                break;
            case "zh":
                des = Permission3_zh;
                break;
            case "id":
                des = Permission3_id;
                break;
            case "vi":
                des = Permission3_vi;
                break;
            default:
                des = Permission3_en;
                break;
        }
        return des;
    }

    /***
     * 获取语言相应的权限描述
     * @param lang
     * @return
     */
    public String GetPermission_4_Desc(String lang)
    {
        // Message 4, location access, picked with the same code table and English fallback.
        String des = Permission4_en;
        switch (lang)
        {
            case "ru":
                des = Permission4_ru;
                break;
            case "es":
                des = Permission4_es;
                break;
            case "th":
                des = Permission4_th;
                break;
            case "zh":
                des = Permission4_zh;
                break;
            case "id":
                des = Permission4_id;
                break;
            case "vi":
                des = Permission4_vi;
                break;
            default:
                des = Permission4_en;
                break;
        }
        return des;
    }

    /***
     * 获取语言相应的权限描述
     * @param lang
     * @return
     */
    public String GetPermission_5_Desc(String lang)
    {
        // Message 5, writing external storage, picked with the same code table; note that read and
        // write storage are separate messages, 2 and 5.
        String des = Permission5_en;
        switch (lang)
        {
            case "ru":
                des = Permission5_ru;
                break;
            case "es":
                des = Permission5_es;
                break;
            case "th":
                des = Permission5_th;
                break;
            case "zh":
                des = Permission5_zh;
                break;
            case "id":
                des = Permission5_id;
                break;
            case "vi":
                des = Permission5_vi;
                break;
            default:
                des = Permission5_en;
                break;
        }
        return des;
    }

    /***
     * 获取语言相应的权限描述
     * @param lang
     * @return
     */
    public String GetPermission_6_Desc(String lang)
    {
        // Message 6, camera access, picked with the same code table and English fallback.
        String des = Permission6_en;
        switch (lang)
        {
            case "ru":
                des = Permission6_ru;
                break;
            case "es":
                des = Permission6_es;
                break;
            case "th":
                des = Permission6_th;
                break;
            case "zh":
                des = Permission6_zh;
                break;
            case "id":
                des = Permission6_id;
                break;
            case "vi":
                des = Permission6_vi;
                break;
            default:
                // As in every getter, English is returned for any code outside ru, es, th, zh, id
                // and vi.
                des = Permission6_en;
                break;
        }
        return des;
    }
}
