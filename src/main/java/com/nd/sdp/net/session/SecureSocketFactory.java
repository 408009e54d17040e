/*
 * Opens TLS sockets whose trust managers accept only one embedded CA certificate. createSocket
 * calls createSecureSocket, which decrypts that certificate with AES256Cipher and loads it into a
 * fresh KeyStore. An SSLContext is then built from a TrustManagerFactory initialised with that
 * store. The connected socket is set to TCP_NODELAY, takes its buffer sizes from HeartbeatConfig
 * and gets no read timeout. A new SSLContext is built for every socket, and all failures, checked
 * or not, reach the caller unchanged through sneakyThrow.
 */
package com.nd.sdp.net.session;

import android.content.Context;

import com.nd.sdp.im.transportlayer.codec.AES256Cipher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SecureSocketFactory {
    /**
     * volatile makes the instance published by the locked block visible fully constructed to
     * threads that skip the lock.
     */
    private static volatile SecureSocketFactory instance;

    public static SecureSocketFactory getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (SecureSocketFactory.class) {
                if (instance == null) {
                    instance = new SecureSocketFactory();
                }
            }
        }
        return instance;
    }

    public Socket createSocket(Context context, HeartbeatConfig config, InetSocketAddress address) {
        try {
            Socket sock = null;
            // getHostName can trigger a reverse lookup when the address was built from a bare IP.
            sock = createSecureSocket(context, address.getHostName(), address.getPort());
            sock.setTcpNoDelay(true);
            sock.setSendBufferSize(config.getSendBufferSize());
            sock.setReceiveBufferSize(config.getReceiveBufferSize());
            sock.setSoTimeout(0);// 设置SO 超时为0，避免Socket操作自我主动超时的问题
            return sock;
        } catch (Throwable ex) {
            // sneakyThrow always throws, so this throw only satisfies Java's return rules; the
            // caller sees the original exception, such as an IOException from connecting.
            throw sneakyThrow(ex);
        }
    }

    /**
     * 生成 SSL 套接字工厂
     *
     * @param is 证书数据流
     */
    private static SSLSocketFactory createSslSocketFactory(InputStream is) {
        try {
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // generateCertificate expects exactly one X.509 certificate in DER or PEM form;
                // anything else throws and is rethrown through sneakyThrow.
                Certificate ca = cf.generateCertificate(is);

                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with a null stream creates an empty store, which must happen before any
                // entry can be added.
                keyStore.load(null, null);
                // The alias is only a label inside this private, in-memory store.
                keyStore.setCertificateEntry("ca", ca);
                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory
                        .getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Only the trust managers are supplied explicitly, so peer chains are checked
                // against the single CA loaded above.
                sslContext.init(null, tmf.getTrustManagers(),
                        new SecureRandom());

                return sslContext.getSocketFactory();
            } finally {
                // The certificate stream is closed whether setup succeeded or failed, and a
                // failure to close is ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException exceptionc) {

                    }
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * 创建安全套接字
     */
    private static Socket createSecureSocket(Context context, String ip, int port) {
        try {
            // The factory is rebuilt from a freshly decrypted stream each time, so no SSLContext
            // is reused between sockets.
            return createSslSocketFactory(openCertificateStream()).createSocket(ip, port);
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    private static InputStream openCertificateStream() {
        // Encrypted certificate text. The key from AES256Cipher.getKey must decrypt it into a
        // certificate that createSslSocketFactory can parse.
        String info = "3IOxktUJsd6JZbHlUUUejPCqoPTapVyO8QysPMgK1Zmnvg8eJ1qDdoGqsqgyoxNlfnRpUxc2RK01dgOre1/LOd/zSbfpsLfiZZsOvu8mrMtTr03BOoUaldrWjLh0ywlH9/ckJqN7Rnt09DhMzAFtwGpA4TTL/CYxNufdWE1vKfooHFIi0fFwqUdhLUvhQnETc3FwNx1PenRlnDD2rzJRIHUY1xNZn5hYva7YHtCewcZSJHgKoPVfOw+1xO80qeQsm0u6qx9NdNV6ifWRfmRbp/u2MqzMiOquWYv1QWCQvYGivPhjROaI9FJh2c1tUO1EyXwx6rLO1Y2qR95FTKZ64BcHiSeOlB6/sj8LYVdyiGQcUQsdn2ldzCK9AWD98VZ366lAwGX/k5THAlu9es54NnzUWzTr/h+debjvctpgnmP34GpPY3q6CKxHEeIJ3egIE2COTuW0+wDOiJwji8n1XNjyCflFFDESBAjnrEY0xEjTW3DI3MlImPlkk8lY9zDJhB8OEm/wWGgWAxhHhchuAEscP/A8V869peYeDBUJQnZkU/rlqMx7826vloXs0xZT8iET8VBtMBQHEHYb6TFk3DjruJlajQt7HtQLlIWQzQM+pGWmvxwj/K26UpWCpimXIWOQ2gPD6P+lyxkbNMq+udFIzUDG+GSw2MAwtIPP9nMouRedRtTOlIjXBfQe5GlMJjWj4UobPVIIvVxhNwnpGuLhZEptjPiPDT3j0ARmRNIZWNtP8+fxec26b3fN8LAd7GvHLU4/CWxuNzWjOW29uQDzz6m+xOR2xWg7kCAZ9bfKHlCTj03y+AYxKcyJtkuHALN3nJC85+H7ZUYT98Z4nAEGzv64F89yfvmKmk4hOqNcMf+yyNmVztz252Tsf/W7MQ7JVplJVQZof6jDGeexAmovMn8Jr1htqqC/PRKwzgxCJMAS+/GG7VnxZ96Am0H2WgdnUErnjdXH/q1N52zkZMajnmVf+bmqeyJNbjy20VwBY2+rjJnBGpIgQuZcwN+O2Trl0RITnEypjeNT8RbWbNp1bkq/OxQoKzcNWvPVVrg5p7fWS2HS4mKPLQptJCXuAww9BjEywuCdScKCuDEkiFjbnyixEH2ZUrGK5fdBQkeNG/KBssZaa6uCI/mGlUA4wP+7bDULDe8mBk65S+KbuidKxtlOlzKxzQXJBeNPDTgTmG6Jp4bzLHL5spnfLabEKFn2pXP1t63l7/x5T9peBw/SMAWTn7pXrI7xsDDU2d/QIOLD+CkYKTayAR2hVazkZIlas1BA5kxyFQe+BKLvfn31oyq9vz/9X+ln0FTS+pVtSutRDvfB6lZ82tRSjFFsCN2HNKfebOskgSQJsjsvNXAvLSPYaxU/lj0fpJmvnFe35FsTzJebTizqn3Pfdv7H3QOLiFwpgrBZYJNW7RvO+dT345IpokaVY64S2REJ7ooLGjM7yuyBxgaaFBPzbFojIfB/vwDvQDVJGoGWswpiBUPtVc3+Y26RK2ne0/DFrzt5vk70rUiAnBklynspYpDWrr5fv/w6AA8hjS3Vx9XhLZhmSvDnRz9kT4YG0NFCwEPi10dHpDgO8qFCt6nTtZ7tYaEVI+DK0s3VWGfCVjMN9gymWoAHW6SP3GBSIKEqgrkewCBE57+p9OuJ5OmHaA0+ZqOkfksFb1Hk0iUD+EtH1pMYJVTNAcX4yG/PvSJE+HILhJ3GoKwi1XVGwX+eRpLu9wOKOJOhdHmv6tCe1jMBMA6abyFnHQlyzyDt0HmkjsRbKrfOgof9tr3rk81B4gXr7wat7EQEhDDrQA7BKOG0IqEud1c/UMfZyC8bZkujMozGwWbP+OWXaU9XCYflN4WFpME5tBxUzvC++ZpeDwAp00RbOIwd5DZYndVz82Rlt0v35ZgkPhxrcpSDqiKliXpOw0qvrQZfWXrLSeX4MQ/Fg/cvyNqA3jyb66T4wKSQqbsG6nf7e8jdBLQcC2YmEks5DKe42qcV6rtshxBe8H3HW8Riqo6ur3JUoVFuMpBqk5nepQ6QlJtxraKEAxi/Y5v87pnRoS/YRzHDqJ5MWiaxe9+xvMMxuDzyHRDvOC5yhUiPivV1AVDaV0m4rVvN4Nj/+12H+OyneSqYSty9zDkmvkUC8ORh00SyMcS9Rz967VSY8o3wUapuDIkSUSShYo3isNEf9M9oLGb/tX45J7V92OvOf1aTmQ2IxjN23Pw3dRvVyeWUfH/Er5FwGjTCYhUPe8EB63RL4zkRvDENSGdR+UHXXJWtx2E44pz2R5doa5sG3Tuy2XIYgblW3P0K6FfclU3mRDAj/FF0c4zYal9eTpKnQEcRuCbKY5gxDqo2VqHzEEQUXDCRjsOHIoVEmyri6rG41mQ3d0TMVGSSF6kg2G1Q9FsAW/qmzsd2Ey7VO9x3cZQbd+lQrQkhZAh+VAOFyvm3SyXUtCo4sPRj3/QCzbgbdi09NsDKS6JZ9GpT7hBW7rhg+gb2hSBzcLea+nGA8iqNlh34qjWE0ZMg7W1GyG8bj9vj3KHMwL/Eqzlw6Nx9HBXrC9iEUJ/fM2rZR67Bcj4EDIEKoIocXYcyHWckrc8JhQvtQGW7ndEAi4/2mYggCNjTW+5GD4O656gygKBT7jhgUQYdR3F3TvM0K6MDlg==";
        String key = AES256Cipher.getKey();
        String ti = AES256Cipher.getDecryptResult(info, key);
        // getBytes uses the platform default charset to turn the decrypted text back into bytes.
        return new ByteArrayInputStream(ti.getBytes());
    }

    // Rethrows any exception, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the Throwable leaves unchanged, and the
        // RuntimeException return type lets callers write throw sneakyThrow(ex).
        throw (T) thrown;
    }
}
