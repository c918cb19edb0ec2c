package soapstub;

// Stand-in for the broker's SOAP server: keeps the signed-in sessions, makes each one's AES key/IV
// and its .FMRAUTH2 seed, and checks the Token that the app sends with every DataProviderWS call.

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Sessions {

    // The protocol's fixed key and IV, as written in the app's TokenCipher.decrypt.
    private static final byte[] SEED_KEY = Base64.getDecoder().decode("BFwT7GjhDbvQis+bjv0TVzfJcDFsEOCVhmN6X0IeboU=");
    private static final byte[] SEED_IV = Base64.getDecoder().decode("fM0qglZyoVqajnXWB4wxJA==");
    private static final int TOKEN_LENGTH = 18;

    static final class Session {
        final String user;
        final String authToken;
        final String aspNetSessionId;
        final byte[] key;
        final byte[] iv;
        final String seed;

        Session(String user, String authToken, String aspNetSessionId, byte[] key, byte[] iv, String seed) {
            this.user = user;
            this.authToken = authToken;
            this.aspNetSessionId = aspNetSessionId;
            this.key = key;
            this.iv = iv;
            this.seed = seed;
        }
    }

    private final Map<String, Session> byAuthToken = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A new session: a random 32-byte key and 16-byte IV, sent to the app wrapped in the seed. */
    Session create(String user) throws Exception {
        byte[] key = randomBytes(32);
        byte[] iv = randomBytes(16);
        byte[] keyAndIv = new byte[48];
        System.arraycopy(key, 0, keyAndIv, 0, 32);
        System.arraycopy(iv, 0, keyAndIv, 32, 16);
        byte[] secret = Base64.getEncoder().encodeToString(keyAndIv).getBytes(StandardCharsets.US_ASCII);
        String seed = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, SEED_KEY, SEED_IV, secret));
        String authToken = HexFormat.of().withUpperCase().formatHex(randomBytes(32));
        String aspNetSessionId = HexFormat.of().formatHex(randomBytes(12));
        Session session = new Session(user, authToken, aspNetSessionId, key, iv, seed);
        byAuthToken.put(authToken, session);
        return session;
    }

    /**
     * The session named by the .FMRAUTH cookie, if .FMRAUTH1 names its user and the token decrypts
     * with its key to an 18-character string; otherwise null.
     */
    Session check(Map<String, String> cookies, String token) {
        Session session = byAuthToken.get(cookies.getOrDefault(".FMRAUTH", ""));
        if (session == null || token == null || !session.user.equals(cookies.get(".FMRAUTH1"))) {
            return null;
        }
        try {
            // The app encodes with android.util.Base64.DEFAULT, which breaks lines.
            byte[] encrypted = Base64.getDecoder().decode(token.replaceAll("\\s", ""));
            String plain = new String(aes(Cipher.DECRYPT_MODE, session.key, session.iv, encrypted), StandardCharsets.UTF_8);
            return plain.length() == TOKEN_LENGTH ? session : null;
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }
}
