/*
 * Encrypts and decrypts byte arrays with AES-GCM. Each call hashes the caller's key to 32 bytes.
 * encrypt emits a fresh nonce followed by the cipher text and tag, and decrypt splits them apart
 * again.
 */
package com.tencent.wifisdk.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the plug-in's caches: AES-GCM under the SHA-256 of the given key, with a random
 * 12-byte nonce before the cipher text. A wrong key or altered data fails to decrypt.
 */
public class Crypto {

    private static final int NONCE_LENGTH = 12;

    public byte[] encrypt(byte[] plain, byte[] key) throws GeneralSecurityException {
        // GCM must not reuse a nonce under one key, so a new random one is drawn on every call.
        byte[] nonce = new byte[NONCE_LENGTH];
        new SecureRandom().nextBytes(nonce);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, nonce).doFinal(plain);
        // The output is 12 nonce bytes and then the sealed bytes, so 5 plain bytes give 12 + 5 +
        // 16 = 33 bytes.
        byte[] out = Arrays.copyOf(nonce, NONCE_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, NONCE_LENGTH, sealed.length);
        return out;
    }

    public byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        // Shorter input cannot even hold a nonce. Longer input that lacks a full tag fails in
        // doFinal instead.
        if (data.length < NONCE_LENGTH) {
            throw new GeneralSecurityException("data too short");
        }
        return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, NONCE_LENGTH))
                .doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH);
    }

    private static Cipher cipher(int mode, byte[] key, byte[] nonce) throws GeneralSecurityException {
        // SHA-256 turns a key of any length into a 32-byte AES key.
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, nonce));
        return cipher;
    }
}
