// Stand-in for the app's content and notes servers, which can't be had here (see README).
// A MockWebServer serving the sample content in stubs/content: /cde/ is the content server and /notes/ the
// notes server. menu.json, home.json and PDFs go as they are; every other file is packed as the app
// decrypts it (FileUtils.loadFileAsString): a 16-byte IV, then AES/CBC/PKCS5 of the gzip of the file.
package contentserver;

import com.cyrilio.commonlibrary.constants.SConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ContentServer {
    public final MockWebServer server = new MockWebServer();

    // Starts on this machine and points the app's base URLs at it
    public ContentServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                File file = new File("stubs/content" + request.getPath());
                if (!file.isFile()) {
                    return new MockResponse().setResponseCode(404);
                }
                try {
                    byte[] data = Files.readAllBytes(file.toPath());
                    boolean plain = file.getName().matches("menu.json|home.json|.*\\.pdf");
                    String type = file.getName().endsWith(".pdf") ? "application/pdf" : "application/json";
                    return new MockResponse().setHeader("Content-Type", type)
                            .setBody(new Buffer().write(plain ? data : pack(data)));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        SConstants.CONTENT_URL = server.url("/cde/").toString();
        SConstants.NOTES_URL = server.url("/notes/").toString();
    }

    public static byte[] pack(byte[] data) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(data);
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        PBEKeySpec spec = new PBEKeySpec(SConstants.ISCOMMON ? SConstants.packerN : SConstants.packer, SConstants.salt, 1000, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        packed.write(iv);
        packed.write(cipher.doFinal(zipped.toByteArray()));
        return packed.toByteArray();
    }
}
