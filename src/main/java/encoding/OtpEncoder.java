package encoding;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a typed one-time password as Base64 text.
 */
public class OtpEncoder {

    public String encode(String otp) {
        return Base64.encodeToString(otp.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
