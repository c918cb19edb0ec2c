/*
 * Makes the token for each SOAP header. On first use, createToken decrypts the seed into secret
 * with fixed AES-CBC key material, and initEncryptCipher splits the decoded secret into a key and
 * IV for one shared cipher. Each token is an 18-character UUID prefix, encrypted and then
 * Base64-encoded.
 */
package com.renvanix;

import android.util.Base64;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TokenCipher {

    private static Cipher encryptCipher;
    public static String secret ;
    
    
    
    /**
     * Decodes the Base64 input, decrypts it with the constant key and IV, and reads the result as
     * UTF-8; a bad length or padding throws.
     */
    public static String decrypt(String input) throws Exception {
   

    byte[] originalKey; 

    byte[] iv ;

    SecretKeySpec key;

{
        // base64 decode the base64 encoded string

       byte[] encrypted = Base64.decode(input, Base64.DEFAULT);

        originalKey= Base64.decode("BFwT7GjhDbvQis+bjv0TVzfJcDFsEOCVhmN6X0IeboU=", Base64.DEFAULT);
       
       iv=Base64.decode("fM0qglZyoVqajnXWB4wxJA==", Base64.DEFAULT);
       // this part is for aes key only    
       
            key = new SecretKeySpec(originalKey, "AES" );
          // wrap key data in Key/IV specs to pass to cipher
          Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // create the cipher with the algorithm you choose
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
           cipher.init(Cipher.DECRYPT_MODE, key,ivSpec);
           byte[] decrypted = cipher.doFinal(encrypted);
        return new String (decrypted,"UTF-8") ;
    } 

 
}
 
 // The decoded secret holds a 32-byte AES key followed by a 16-byte IV
 private static void initEncryptCipher() throws Exception {
           
             byte[] encodedBytes = Base64.decode(TokenCipher.secret.getBytes(), Base64.DEFAULT);
             byte[] key = new byte[256/8];
             System.arraycopy(encodedBytes, 0, key, 0, key.length);
             byte[] ivVector = new byte[128/8];
             // 8*4 is 32, so the IV starts right after the key, and fewer than 48 decoded bytes
             // make arraycopy throw.
             System.arraycopy(encodedBytes, 8*4, ivVector, 0, ivVector.length);
             SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
	
             encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
             IvParameterSpec iv = new IvParameterSpec(ivVector);
		
		encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
 }
 
 
    public static String createToken (String seed){
        try {

            // uuid substring to 18 chars
           
      
            if (secret == null ){
                 // Only the first seed is decrypted; while secret is set, later seeds are ignored.
                 secret =   TokenCipher.decrypt(seed);
                 initEncryptCipher();
            }
            
           // UUID text is 8-4-4-4-12 hex groups, so 18 characters keep three groups and two
           // dashes.
           String nonce =  UUID.randomUUID().toString().substring(0, 18);
            
           return  TokenCipher.encrypt(nonce);
        } catch (Exception ex) {
            // Any failure returns the exception text, which goes into the header in place of a
            // token.
            return ex.toString();
        }
        
    }
    
    
    
    public static String encrypt (String str) throws Exception {
            	byte[] clearTextBytes = str.getBytes("UTF-8");
		// createToken must set encryptCipher first, and doFinal resets it for reuse. 18 bytes pad
		// to 32, which gives 44 Base64 characters.
		byte[] encryptedBytes = encryptCipher.doFinal(clearTextBytes);
		      return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        
    }
    

}
