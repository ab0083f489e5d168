/*
 * Gives the app installation a persistent identifier kept in a private file. getOrCreateInstallId
 * reads the first line of that file. When nothing is found, it generates a random UUID with a G
 * suffix and saves it, so later calls return the same value as long as the write succeeded.
 */
package com.teldatec.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

class InstallIdStore {
    /** filename of the file containing the ODS id for the installation. */
    private static final String CODE_FIC_ID = "teldatec_ods_id";
    
    public static String getOrCreateInstallId(Context context) {
        String currentId = readId(context);
        
        // An absent file, an empty file or a read error all give null here, and each leads to a
        // new identifier.
        if(currentId == null) {
            currentId = UUID.randomUUID().toString() + "G";
            
            // A failed write is only printed, so the next call generates a different identifier.
            writeId(currentId, context);
        }
        
        return currentId;
    }
    
    private static void writeId(String id, Context context) {
    
        FileOutputStream ft = null;
        try {
            
            // openFileOutput writes into getFilesDir, the same directory readId looks in.
            ft = context.openFileOutput(CODE_FIC_ID, Context.MODE_PRIVATE);
            // Encoded with the platform default charset; the UUID text and suffix are ASCII, so
            // readLine returns them unchanged.
            ft.write(id.getBytes());
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(ft != null) {
                try {
                    ft.close();
                } catch(IOException e) {
                }
            }
        }
    }
    
    private static String readId(Context context) {
        
        String jetonId = null;
        
        BufferedReader reader = null;
        FileInputStream fin = null;
        
        try {
            String dirFiles = context.getFilesDir().getAbsolutePath();
            
            File f = new File(dirFiles, CODE_FIC_ID);
            if(f.exists()) {
                fin = new FileInputStream(f);
            }
            
            if(fin == null) {
                
                // No file means no identifier yet; the finally block still runs but has nothing
                // open to close.
                return jetonId;
            }
            
            reader = new BufferedReader(new InputStreamReader(fin));
            
            try {
                jetonId = reader.readLine();
                
            } catch(Exception e) {
                e.printStackTrace();
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(fin != null) {
                try {
                    fin.close();
                } catch(IOException e) {
                }
            }
            
            if(reader != null) {
                try {
                    reader.close();
                } catch(IOException e) {
                }
            }
        }
        
        return jetonId;
    }
}
