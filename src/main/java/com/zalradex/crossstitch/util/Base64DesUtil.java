/*
 * Converts between plain strings or bytes and Base64 text of DES ciphertext. encrypt(String,
 * String) encodes the text in a charset, DES-encrypts it with a key derived from secretKey, and
 * Base64-encodes the result with alphabet; decrypt(String, String) runs these steps in reverse.
 * The codes lookup table, filled by the static block before any method can run, drives Base64
 * decoding. Most failures are printed and returned as null instead of being thrown.
 */
package com.zalradex.crossstitch.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Base64DesUtil {
   /**
    * DESKeySpec uses the first 8 bytes of this string's platform-default encoding and throws if it
    * has fewer than 8.
    */
   private static String secretKey = "colorfel";
   /**
    * Maps a character code 0 to 255 to its 6-bit Base64 value 0 to 63, or -1 for characters
    * outside the alphabet.
    */
   private static byte[] codes = new byte[256];
   /**
    * Holds the 64 Base64 symbols, with the padding character at index 64, which
    * toCharArray(byte[]) writes for missing bytes.
    */
   private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();


   /**
    * Reads the stream as platform-default characters, then Base64-decodes and decrypts the result
    * as UTF-8, giving null if decryption fails.
    */
   public static String decryptStreamToString(InputStream istream) {
      char[] cs = toCharArray(istream);
      return decrypt(String.valueOf(cs));
   }

   public static byte[] decrypt(InputStream istream) {
      return toByteArray(istream);
   }

   /**
    * Returns raw ciphertext bytes with no Base64 step, or null on failure.
    */
   public static byte[] encrypt(InputStream istream) {
      byte[] bts = toByteArray(istream);
      return encrypt(bts);
   }

   public static String decrypt(String str) {
      return decrypt(str, "UTF-8");
   }

   public static String encrypt(String str) {
      return encrypt(str, "UTF-8");
   }

   /**
    * Collects the whole stream in 16384-char chunks, and returns null on any Throwable.
    */
   private static char[] toCharArray(InputStream istream) {
      CharArrayWriter cos = new CharArrayWriter();
      BufferedReader bfis = null;

      char[] carr;
      try {
         bfis = new BufferedReader(new InputStreamReader(istream));
         char[] buffer = new char[16384];

         while(true) {
            int count = bfis.read(buffer);
            if(count == -1) {
               carr = cos.toCharArray();
               break;
            }

            if(count > 0) {
               cos.write(buffer, 0, count);
               cos.flush();
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
         carr = null;
         // The finally block still runs after this return, so both readers get closed.
         return carr;
      } finally {
         if(cos != null) {
            cos.close();
         }

         if(bfis != null) {
            try {
               bfis.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

      return carr;
   }

   private static byte[] generateDesKey() {
      SecureRandom sr = new SecureRandom();
      KeyGenerator kg = null;

      try {
         kg = KeyGenerator.getInstance("DES");
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      }

      kg.init(sr);
      SecretKey key = kg.generateKey();
      return key.getEncoded();
   }

   /**
    * Each setup step prints its checked exception and leaves a null behind, which makes the next
    * step throw a NullPointerException to the caller; decrypt(String, String) catches that and
    * returns null.
    */
   private static byte[] decrypt(byte[] bts) {
      SecureRandom sr = new SecureRandom();
      generateDesKey();
      DESKeySpec dks = null;

      try {
         dks = new DESKeySpec(secretKey.getBytes());
      } catch (InvalidKeyException e) {
         e.printStackTrace();
      }

      SecretKeyFactory keyFactory = null;

      try {
         keyFactory = SecretKeyFactory.getInstance("DES");
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      }

      SecretKey key = null;

      try {
         key = keyFactory.generateSecret(dks);
      } catch (InvalidKeySpecException e) {
         e.printStackTrace();
      }

      Cipher cipher = null;

      try {
         // A bare "DES" selects the provider's default mode and padding, so data decrypts only
         // under the same defaults it was encrypted with.
         cipher = Cipher.getInstance("DES");
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      } catch (NoSuchPaddingException e) {
         e.printStackTrace();
      }

      try {
         cipher.init(Cipher.DECRYPT_MODE, key, sr);
      } catch (InvalidKeyException e) {
         e.printStackTrace();
      }

      byte[] bt = null;

      try {
         // A wrong key or damaged data ends in BadPaddingException or IllegalBlockSizeException,
         // which leaves bt null.
         bt = cipher.doFinal(bts);
      } catch (IllegalStateException e) {
         e.printStackTrace();
      } catch (IllegalBlockSizeException e) {
         e.printStackTrace();
      } catch (BadPaddingException e) {
         e.printStackTrace();
      }

      return bt;
   }

   private static byte[] encrypt(byte[] bts) {
      generateDesKey();
      SecureRandom sr = new SecureRandom();
      DESKeySpec dks = null;

      try {
         // Uses the same key bytes as decrypt(byte[]), so the two methods are inverses.
         dks = new DESKeySpec(secretKey.getBytes());
      } catch (InvalidKeyException e) {
         e.printStackTrace();
      }

      SecretKeyFactory keyFactory = null;

      try {
         keyFactory = SecretKeyFactory.getInstance("DES");
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      }

      SecretKey key = null;

      try {
         key = keyFactory.generateSecret(dks);
      } catch (InvalidKeySpecException e) {
         e.printStackTrace();
      }

      Cipher cipher = null;

      try {
         cipher = Cipher.getInstance("DES");
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      } catch (NoSuchPaddingException e) {
         e.printStackTrace();
      }

      try {
         cipher.init(Cipher.ENCRYPT_MODE, key, sr);
      } catch (InvalidKeyException e) {
         e.printStackTrace();
      }

      byte[] bt = null;

      try {
         bt = cipher.doFinal(bts);
      } catch (IllegalStateException e) {
         e.printStackTrace();
      } catch (IllegalBlockSizeException e) {
         e.printStackTrace();
      } catch (BadPaddingException e) {
         e.printStackTrace();
      }

      return bt;
   }

   /**
    * Overwrites f with the whole array; errors are printed, never thrown.
    */
   public static void save(File f, byte[] data) {
      FileOutputStream fosout = null;

      try {
         fosout = new FileOutputStream(f);
         fosout.write(data);
      } catch (Throwable e) {
         System.out.println(e);
      } finally {
         try {
            if(fosout != null) {
               fosout.close();
            }
         } catch (Exception e) {
            System.out.println(e);
         }

      }

   }

   /**
    * Any exception, including an unknown charset or a null from decrypt(byte[]), becomes a null
    * result.
    */
   public static String decrypt(String data, String charset) {
      try {
         String result = new String(decrypt(toByteArray(data.toCharArray())), charset);
         return result;
      } catch (Exception e) {
         return null;
      }
   }

   public static String encrypt(String data, String charset) {
      try {
         // Output has 4 characters per started group of 3 cipher bytes, e.g. 8 cipher bytes give
         // 12 characters.
         String result = new String(toCharArray(encrypt(data.getBytes(charset))));
         return result;
      } catch (Exception e) {
         return null;
      }
   }

   // Base64 decode; characters outside the alphabet are skipped.
   private static byte[] toByteArray(char[] data) {
      // The first pass counts only characters that map to a 6-bit value, so padding, whitespace
      // and codes above 255 are not counted.
      int tempLen = data.length;

      int len;
      for(len = 0; len < data.length; ++len) {
         if(data[len] > 255 || codes[data[len]] < 0) {
            --tempLen;
         }
      }

      // Every 4 valid characters give 3 bytes, a remainder of 3 adds 2 bytes and a remainder of 2
      // adds 1, e.g. 10 valid characters give 6 + 1 = 7 bytes.
      len = tempLen / 4 * 3;
      if((tempLen %= 4) == 3) {
         len += 2;
      }

      if(tempLen == 2) {
         ++len;
      }

      byte[] out = new byte[len];
      int index = 0;
      int shift = 0;
      int accum = 0;

      // Shifts in 6 bits per valid character and emits a byte once 8 are pending; shift stays
      // below 8, so only the low 14 bits of accum matter and bits lost off the top are harmless.
      for(int ix = 0; ix < data.length; ++ix) {
         int value = data[ix] > 255?-1:codes[data[ix]];
         if(value >= 0) {
            shift += 6;
            accum <<= 6;
            accum |= value;
            if(shift >= 8) {
               shift -= 8;
               out[index++] = (byte)(accum >> shift & 255);
            }
         }
      }

      if(index != out.length) {
         throw new Error("Miscalculated data length (wrote " + index + " instead of " + out.length + ")");
      } else {
         System.out.println(out.length);
         return out;
      }
   }

   // Base64 encode with '=' padding.
   public static char[] toCharArray(byte[] data) {
      // Allots 4 characters per started 3-byte group, e.g. 5 bytes give (7 / 3) * 4 = 8
      // characters.
      int len = (data.length + 2) / 3 * 4;
      char[] out = new char[len];

      // Each pass packs up to three bytes into the 24-bit val; trip and quad record whether the
      // second and third bytes exist, and absent ones become alphabet[64] padding.
      for(int i = 0, j = 0; i < data.length; j += 4) {
         boolean quad = false;
         boolean trip = false;
         int val = (255 & data[i]) << 8;
         ++i;
         if(i < data.length) {
            val |= 255 & data[i];
            trip = true;
         }

         // Shifts even when the byte is absent, so the first byte always sits in bits 16 to 23.
         val <<= 8;
         ++i;
         if(i < data.length) {
            val |= 255 & data[i];
            quad = true;
         }

         int last = j + 3;
         out[last] = alphabet[quad?val & 63:64];
         val >>= 6;
         out[j + 2] = alphabet[trip?val & 63:64];
         val >>= 6;
         out[j + 1] = alphabet[val & 63];
         val >>= 6;
         out[j + 0] = alphabet[val & 63];
         // This third increment moves i to the start of the next 3-byte group.
         ++i;
      }

      return out;
   }

   /**
    * Reads the whole stream into memory in 16384-byte chunks; on success the streams are left open
    * for the caller, and on error both are closed and null is returned.
    */
   public static byte[] toByteArray(InputStream is) {
      ByteArrayOutputStream bfos = new ByteArrayOutputStream();
      BufferedInputStream bfis = new BufferedInputStream(is);

      try {
         byte[] buffer = new byte[16384];

         while(true) {
            int count = bfis.read(buffer);
            if(count == -1) {
               return bfos.toByteArray();
            }

            if(count > 0) {
               bfos.write(buffer, 0, count);
            }
         }
      } catch (Throwable e) {
         if(bfis != null) {
            try {
               bfis.close();
            } catch (Exception e1) {
               System.out.println(e1);
            }
         }

         if(bfos != null) {
            try {
               bfos.close();
            } catch (Exception e1) {
               System.out.println(e1);
            }
         }

         return null;
      }
   }

   static {
      // Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51, '0'-'9' to 52-61, '+' to 62 and '/' to 63; '='
      // stays -1, so decoding skips padding.
      int i;
      for(i = 0; i < 256; ++i) {
         codes[i] = -1;
      }

      for(i = 65; i <= 90; ++i) {
         codes[i] = (byte)(i - 65);
      }

      for(i = 97; i <= 122; ++i) {
         codes[i] = (byte)(i + 26 - 97);
      }

      for(i = 48; i <= 57; ++i) {
         codes[i] = (byte)(i + 52 - 48);
      }

      codes[43] = 62;
      codes[47] = 63;
   }
}
