/*
 * Encrypts and decrypts strings with AES in CBC mode, using one key and one IV that are fixed when
 * the object is built. getDefault stretches a pass phrase and its UTF-8 salt into a 128-bit key
 * with PBKDF2-HMAC-SHA1 over 1000 rounds. Both directions turn any exception into null instead of
 * throwing.
 */
package com.zendedex.trioair.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of strings, with a key derived from a pass phrase and a salt (PBKDF2).
 * Encrypted values are Base64 text on one line, each ending with its own line break.
 */
public class Encryption
{
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    private Encryption(SecretKeySpec key, byte[] iv)
    {
        this.key = key;
        this.iv = new IvParameterSpec(iv);
    }

    public static Encryption getDefault(String key, String salt, byte[] iv) throws GeneralSecurityException
    {
        PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 1000, 128);
        byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new Encryption(new SecretKeySpec(derived, "AES"), iv);
    }

    public String encryptOrNull(String data)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // NO_WRAP keeps the text on one line at any length: a 73-byte string pads to 80 cipher
            // bytes, which is 108 Base64 characters, while default encoding would break the line
            // at 76.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP) + "\n";
        } catch (Exception e)
        {
            return null;
        }
    }

    public String decryptOrNull(String data)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Base64.DEFAULT skips the line break that encryptOrNull appends, so that output
            // decodes as it is.
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e)
        {
            return null;
        }
    }
}
