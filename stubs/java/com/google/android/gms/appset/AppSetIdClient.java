// Stand-in for Google Play services' app set id client: the id is a random UUID made on first use
// and kept in the app's preferences.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class AppSetIdClient {
    private final Context context;

    AppSetIdClient(Context context) {
        this.context = context;
    }

    public Task<AppSetIdInfo> getAppSetIdInfo() {
        SharedPreferences sp = context.getSharedPreferences("standin_appset", Context.MODE_PRIVATE);
        String id = sp.getString("app_set_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("app_set_id", id).apply();
        }
        return Task.forResult(new AppSetIdInfo(id));
    }
}
