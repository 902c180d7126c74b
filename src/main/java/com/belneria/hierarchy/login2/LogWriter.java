package com.belneria.hierarchy.login2;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

/**
 * Appends a line to the SDK's record file (hg_record.log in the app's files dir), e.g. the time a
 * protocol was accepted.
 */
public class LogWriter {

    public static void write(Context context, String line) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "hg_record.log"), true)) {
            writer.write(line + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
