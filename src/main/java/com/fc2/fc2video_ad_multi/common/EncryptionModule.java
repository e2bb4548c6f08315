/*
 * Encrypts a user id and password with an RSA public key given as PEM-style text and returns the
 * ciphertext as Base64. encryptUserInfo strips the PEM markers, Base64-decodes the key body,
 * builds the key through getKeyData, appends an hour-resolution timestamp and hands the plaintext
 * to encrypt. Every failure along the way yields null rather than an exception.
 */
package com.fc2.fc2video_ad_multi.common;

import com.fc2.fc2video_ad_multi.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptionModule {

    public String encryptUserInfo(String publicKey, String FC2Id, String password){
        String retStr = null;
        // A null or empty key returns null without any decoding.
        if(publicKey!=null && !publicKey.equals("")) {
            publicKey = publicKey.replaceAll("-----BEGIN PUBLIC KEY-----", "");
            publicKey = publicKey.replaceAll("-----END PUBLIC KEY-----", "");
            byte[] targetKeyData;
            try {
                // A key body that fails to decode returns null at once.
                targetKeyData = Base64.decode(publicKey);
            }catch(IOException e){
                return  retStr;
            }
            PublicKey key = getKeyData(targetKeyData);
            if(key!=null){
                // For id "u1" and password "p" the plaintext is "u1..p.." followed by ten digits
                // for year, month, day and hour.
                String targetStr = FC2Id + ".." + password + this.getTimeData();
                retStr = encrypt(key, targetStr);
            }
        }
        return retStr;
    }

    private String getTimeData(){
        // SimpleDateFormat uses the device's default time zone, so the hour digits are local time.
        return ".." +  new SimpleDateFormat("yyyyMMddHH").format(new Date());
    }

    private String encrypt(PublicKey key, String targetData){
        // getBytes uses the platform default charset.
        byte[] targetByteData = targetData.getBytes();
        String retStr = null;
        try {
            // With PKCS#1 v1.5 padding the plaintext may be at most the key size in bytes minus
            // 11. For example, a 2048-bit key accepts 245 bytes, and longer input lands in the
            // catch and returns null.
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            retStr = Base64.encodeBytes(cipher.doFinal(targetByteData));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | RuntimeException e) {
        }
        return retStr;
    }

    private PublicKey getKeyData(byte[] targetKeyData){
        PublicKey retKey = null;
        try {
            X509EncodedKeySpec rsaKeyspc = new X509EncodedKeySpec(targetKeyData);
            // Yields null when the bytes are not a valid X.509-encoded RSA public key.
            retKey = KeyFactory.getInstance("RSA").generatePublic(rsaKeyspc);
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
        }
        return retKey;
    }

}
