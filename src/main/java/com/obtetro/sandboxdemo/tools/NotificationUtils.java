/*
 * Reads a text file from the app's assets into a raw list, one entry per line in file order.
 */
package com.obtetro.sandboxdemo.tools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class NotificationUtils {

    public static ArrayList getNotificationString(Context context,String fileName) {
        ArrayList arrayList=new ArrayList();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line = reader.readLine();
            while(line != null){
                arrayList.add(line);
                line = reader.readLine();
            }
            if(reader != null){
                reader.close();
            }
        }catch (Exception e){
            // Failures are only printed. The list is still returned with whatever lines were read,
            // and it is never null.
            e.printStackTrace();
        }
        return arrayList;
    }
}
