/*
 * Stores one username and password pair, either in an encrypted private file or in
 * SharedPreferences. The singleton constructor builds the Encryption object and then tries to
 * create the file. The file exists only when the permission and storage-state checks pass;
 * otherwise the file field stays null. Write and Read both test that field, so every call uses the
 * store chosen at construction. The file holds the encrypted username followed by the password,
 * while the fallback path goes through Prefs.
 */
package com.zendedex.trioair.utils;

import android.os.Environment;
import android.util.Log;

import com.zendedex.trioair.MyApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileManager
{
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FileManager sharedInstance = null;

    Encryption encryption;
    Prefs prefs = new Prefs();
    /**
     * Null means no file could be prepared, and Write and Read then use Prefs instead.
     */
    private File file = null;

    public static FileManager getInstance()
    {
        if (null == sharedInstance)
            sharedInstance = new FileManager();
        return sharedInstance;
    }

    FileManager()
    {
        try
        {
            // If this throws, createNewFile is skipped and file stays null, so only the Prefs path
            // runs and it never touches encryption.
            encryption = Encryption.getDefault("ENCRYPTION_KEY_PLACEHOLDER", "Salt", new byte[16]);
            createNewFile();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void createNewFile() throws IOException
    {
        // All three checks must pass; if any fails, the method returns without creating a file and
        // without an exception.
        if (PermissionsUtils.checkReadWriteExternalStoragePermissions(MyApp.getSharedInstance()) &&
                isExternalStorageWritable() && isExternalStorageReadable())
        {
            File root = new File(MyApp.getSharedInstance().getFilesDir() + "/ZendedexNet");
            if (!root.exists())
                root.mkdirs();
            String fileName = "pryhdhav.txt";
            this.file = new File(root, fileName);
            if (!this.file.exists())
            {
                Log.d(MyApp.TAG, "*** Creating new file EXTERNAL");
                this.file.createNewFile();
            }
        }
    }

    public void Write(String username, String password)
    {
        if (null == this.file)
        {
            prefs.saveUsername(MyApp.getSharedInstance(), username);
            prefs.savePassword(MyApp.getSharedInstance(), password);
            Log.d(MyApp.TAG, "*** Write to SharedPreference: " + username);
            return;
        }

        Log.d(MyApp.TAG, "*** Write to File: " + username);

        // Each value is encrypted separately before writing.
        String u = encryption.encryptOrNull(username);
        String p = encryption.encryptOrNull(password);

        // FileWriter is opened without append, so each Write replaces the earlier contents of the
        // file.
        try (FileWriter fw = new FileWriter(this.file))
        {
            fw.write(u);
            fw.write(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public User Read()
    {
        if (this.file == null)
        {
            String username = prefs.getUsername(MyApp.getSharedInstance());
            String password = prefs.getPassword(MyApp.getSharedInstance());
            Log.d(MyApp.TAG, "*** Read from SharedPreference: " + username);
            return new User(username, password);
        }

        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(this.file))))
        {
            // A missing line is treated as empty, so the check below returns an empty User instead
            // of decrypting null.
            String u = bufferedReader.readLine();
            if (u == null)
                u = "";
            String p = bufferedReader.readLine();
            if (p == null)
                p = "";

            // If either part is empty, both fields come back empty, for example when the file has
            // just been created with zero length.
            if (u.isEmpty() || p.isEmpty())
                return new User();

            String username = this.encryption.decryptOrNull(u);
            String password = this.encryption.decryptOrNull(p);

            Log.d(MyApp.TAG, "*** Read from File: " + username);

            return new User(username, password);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached only after an I/O or decryption exception, so callers get empty strings rather
        // than null.
        return new User();
    }





    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable()
    {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable()
    {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static class User
    {
        /**
         * With the no-argument constructor, these empty defaults mean that no credentials are
         * stored.
         */
        public String username = "";
        public String password = "";

        public User()
        {
        }

        public User(String username, String password)
        {
            this.username = username;
            this.password = password;
        }
    }
}
