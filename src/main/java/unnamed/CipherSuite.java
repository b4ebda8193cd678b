/*
 * Interns cipher suite names as shared CipherSuite objects. getInstance looks a name up in a
 * sorted map and creates and stores an instance on first use, so every later request for that name
 * returns the same object. The static block registers a fixed list of names when the class loads
 * and keeps thirteen of the results in public constants. namesToList maps names through the same
 * cache. All instances live in one static map guarded by the class lock, and nothing is ever
 * removed from it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class CipherSuite {
    /**
     * Orders and compares names for the INSTANCES map; because that map is a TreeMap, this
     * comparator, not String.equals, decides whether two names are the same key.
     */
    static final Comparator<String> NAME_ORDER = new StringOrderComparator();
    /**
     * Maps each name to its single instance. This declaration must stay above the static block:
     * static initializers run in source order, and getInstance would hit a null map if the block
     * ran first. The map is not synchronized itself, so all access to it goes through the
     * synchronized getInstance.
     */
    private static final Map<String, CipherSuite> INSTANCES = new TreeMap(NAME_ORDER);
    /**
     * Set in the static block from getInstance, so for example RSA_WITH_3DES_EDE_CBC_SHA ==
     * getInstance("SSL_RSA_WITH_3DES_EDE_CBC_SHA") holds.
     */
    public static final CipherSuite RSA_WITH_3DES_EDE_CBC_SHA;
    public static final CipherSuite RSA_WITH_AES_128_CBC_SHA;
    public static final CipherSuite RSA_WITH_AES_256_CBC_SHA;
    public static final CipherSuite RSA_WITH_AES_128_GCM_SHA256;
    public static final CipherSuite RSA_WITH_AES_256_GCM_SHA384;
    public static final CipherSuite ECDHE_RSA_WITH_AES_128_CBC_SHA;
    public static final CipherSuite ECDHE_RSA_WITH_AES_256_CBC_SHA;
    public static final CipherSuite ECDHE_ECDSA_WITH_AES_128_GCM_SHA256;
    public static final CipherSuite ECDHE_ECDSA_WITH_AES_256_GCM_SHA384;
    public static final CipherSuite ECDHE_RSA_WITH_AES_128_GCM_SHA256;
    public static final CipherSuite ECDHE_RSA_WITH_AES_256_GCM_SHA384;
    public static final CipherSuite ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256;
    public static final CipherSuite ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256;
    /**
     * The name the instance was first created with, returned by toString; never null, because the
     * constructor rejects null.
     */
    final String javaName;

    static {
        // Each call stores the name in INSTANCES as the class loads; calls without an assignment
        // only fill the cache, so a later getInstance for that name returns this preloaded object
        // instead of creating one.
        getInstance("SSL_RSA_WITH_NULL_MD5");
        getInstance("SSL_RSA_WITH_NULL_SHA");
        getInstance("SSL_RSA_EXPORT_WITH_RC4_40_MD5");
        getInstance("SSL_RSA_WITH_RC4_128_MD5");
        getInstance("SSL_RSA_WITH_RC4_128_SHA");
        getInstance("SSL_RSA_EXPORT_WITH_DES40_CBC_SHA");
        getInstance("SSL_RSA_WITH_DES_CBC_SHA");
        // Taking the constant from the same call that registers the name keeps it identical to
        // whatever getInstance returns for that name afterwards.
        RSA_WITH_3DES_EDE_CBC_SHA = getInstance("SSL_RSA_WITH_3DES_EDE_CBC_SHA");
        getInstance("SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA");
        getInstance("SSL_DHE_DSS_WITH_DES_CBC_SHA");
        getInstance("SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA");
        getInstance("SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA");
        getInstance("SSL_DHE_RSA_WITH_DES_CBC_SHA");
        getInstance("SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA");
        getInstance("SSL_DH_anon_EXPORT_WITH_RC4_40_MD5");
        getInstance("SSL_DH_anon_WITH_RC4_128_MD5");
        getInstance("SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA");
        getInstance("SSL_DH_anon_WITH_DES_CBC_SHA");
        getInstance("SSL_DH_anon_WITH_3DES_EDE_CBC_SHA");
        getInstance("TLS_KRB5_WITH_DES_CBC_SHA");
        getInstance("TLS_KRB5_WITH_3DES_EDE_CBC_SHA");
        getInstance("TLS_KRB5_WITH_RC4_128_SHA");
        getInstance("TLS_KRB5_WITH_DES_CBC_MD5");
        getInstance("TLS_KRB5_WITH_3DES_EDE_CBC_MD5");
        getInstance("TLS_KRB5_WITH_RC4_128_MD5");
        getInstance("TLS_KRB5_EXPORT_WITH_DES_CBC_40_SHA");
        getInstance("TLS_KRB5_EXPORT_WITH_RC4_40_SHA");
        getInstance("TLS_KRB5_EXPORT_WITH_DES_CBC_40_MD5");
        getInstance("TLS_KRB5_EXPORT_WITH_RC4_40_MD5");
        RSA_WITH_AES_128_CBC_SHA = getInstance("TLS_RSA_WITH_AES_128_CBC_SHA");
        getInstance("TLS_DHE_DSS_WITH_AES_128_CBC_SHA");
        getInstance("TLS_DHE_RSA_WITH_AES_128_CBC_SHA");
        getInstance("TLS_DH_anon_WITH_AES_128_CBC_SHA");
        RSA_WITH_AES_256_CBC_SHA = getInstance("TLS_RSA_WITH_AES_256_CBC_SHA");
        getInstance("TLS_DHE_DSS_WITH_AES_256_CBC_SHA");
        getInstance("TLS_DHE_RSA_WITH_AES_256_CBC_SHA");
        getInstance("TLS_DH_anon_WITH_AES_256_CBC_SHA");
        getInstance("TLS_RSA_WITH_NULL_SHA256");
        getInstance("TLS_RSA_WITH_AES_128_CBC_SHA256");
        getInstance("TLS_RSA_WITH_AES_256_CBC_SHA256");
        getInstance("TLS_DHE_DSS_WITH_AES_128_CBC_SHA256");
        getInstance("TLS_RSA_WITH_CAMELLIA_128_CBC_SHA");
        getInstance("TLS_DHE_DSS_WITH_CAMELLIA_128_CBC_SHA");
        getInstance("TLS_DHE_RSA_WITH_CAMELLIA_128_CBC_SHA");
        getInstance("TLS_DHE_RSA_WITH_AES_128_CBC_SHA256");
        getInstance("TLS_DHE_DSS_WITH_AES_256_CBC_SHA256");
        getInstance("TLS_DHE_RSA_WITH_AES_256_CBC_SHA256");
        getInstance("TLS_DH_anon_WITH_AES_128_CBC_SHA256");
        getInstance("TLS_DH_anon_WITH_AES_256_CBC_SHA256");
        getInstance("TLS_RSA_WITH_CAMELLIA_256_CBC_SHA");
        getInstance("TLS_DHE_DSS_WITH_CAMELLIA_256_CBC_SHA");
        getInstance("TLS_DHE_RSA_WITH_CAMELLIA_256_CBC_SHA");
        getInstance("TLS_PSK_WITH_RC4_128_SHA");
        getInstance("TLS_PSK_WITH_3DES_EDE_CBC_SHA");
        getInstance("TLS_PSK_WITH_AES_128_CBC_SHA");
        getInstance("TLS_PSK_WITH_AES_256_CBC_SHA");
        getInstance("TLS_RSA_WITH_SEED_CBC_SHA");
        RSA_WITH_AES_128_GCM_SHA256 = getInstance("TLS_RSA_WITH_AES_128_GCM_SHA256");
        RSA_WITH_AES_256_GCM_SHA384 = getInstance("TLS_RSA_WITH_AES_256_GCM_SHA384");
        getInstance("TLS_DHE_RSA_WITH_AES_128_GCM_SHA256");
        getInstance("TLS_DHE_RSA_WITH_AES_256_GCM_SHA384");
        getInstance("TLS_DHE_DSS_WITH_AES_128_GCM_SHA256");
        getInstance("TLS_DHE_DSS_WITH_AES_256_GCM_SHA384");
        getInstance("TLS_DH_anon_WITH_AES_128_GCM_SHA256");
        getInstance("TLS_DH_anon_WITH_AES_256_GCM_SHA384");
        getInstance("TLS_EMPTY_RENEGOTIATION_INFO_SCSV");
        getInstance("TLS_FALLBACK_SCSV");
        getInstance("TLS_ECDH_ECDSA_WITH_NULL_SHA");
        getInstance("TLS_ECDH_ECDSA_WITH_RC4_128_SHA");
        getInstance("TLS_ECDH_ECDSA_WITH_3DES_EDE_CBC_SHA");
        getInstance("TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA");
        getInstance("TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA");
        getInstance("TLS_ECDHE_ECDSA_WITH_NULL_SHA");
        getInstance("TLS_ECDHE_ECDSA_WITH_RC4_128_SHA");
        getInstance("TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA");
        getInstance("TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA");
        getInstance("TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA");
        getInstance("TLS_ECDH_RSA_WITH_NULL_SHA");
        getInstance("TLS_ECDH_RSA_WITH_RC4_128_SHA");
        getInstance("TLS_ECDH_RSA_WITH_3DES_EDE_CBC_SHA");
        getInstance("TLS_ECDH_RSA_WITH_AES_128_CBC_SHA");
        getInstance("TLS_ECDH_RSA_WITH_AES_256_CBC_SHA");
        getInstance("TLS_ECDHE_RSA_WITH_NULL_SHA");
        getInstance("TLS_ECDHE_RSA_WITH_RC4_128_SHA");
        getInstance("TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA");
        ECDHE_RSA_WITH_AES_128_CBC_SHA = getInstance("TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA");
        ECDHE_RSA_WITH_AES_256_CBC_SHA = getInstance("TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA");
        getInstance("TLS_ECDH_anon_WITH_NULL_SHA");
        getInstance("TLS_ECDH_anon_WITH_RC4_128_SHA");
        getInstance("TLS_ECDH_anon_WITH_3DES_EDE_CBC_SHA");
        getInstance("TLS_ECDH_anon_WITH_AES_128_CBC_SHA");
        getInstance("TLS_ECDH_anon_WITH_AES_256_CBC_SHA");
        getInstance("TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256");
        getInstance("TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384");
        getInstance("TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA256");
        getInstance("TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384");
        getInstance("TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256");
        getInstance("TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384");
        getInstance("TLS_ECDH_RSA_WITH_AES_128_CBC_SHA256");
        getInstance("TLS_ECDH_RSA_WITH_AES_256_CBC_SHA384");
        ECDHE_ECDSA_WITH_AES_128_GCM_SHA256 = getInstance("TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256");
        ECDHE_ECDSA_WITH_AES_256_GCM_SHA384 = getInstance("TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384");
        getInstance("TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256");
        getInstance("TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384");
        ECDHE_RSA_WITH_AES_128_GCM_SHA256 = getInstance("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256");
        ECDHE_RSA_WITH_AES_256_GCM_SHA384 = getInstance("TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384");
        getInstance("TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256");
        getInstance("TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384");
        getInstance("TLS_ECDHE_PSK_WITH_AES_128_CBC_SHA");
        getInstance("TLS_ECDHE_PSK_WITH_AES_256_CBC_SHA");
        // Each public constant is a blank final and must be assigned exactly once in this block,
        // so a new constant needs both its declaration above and an assignment here.
        ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256 = getInstance("TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256");
        ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256 = getInstance("TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256");
    }

    /**
     * Private, so instances come only from getInstance; a null name that reaches this point throws
     * NullPointerException before anything is stored.
     */
    private CipherSuite(String name) {
        if (name == null) {
            throw new NullPointerException();
        } else {
            this.javaName = name;
        }
    }

    /**
     * Returns the cached instance for a name, creating and storing one on a miss. Synchronizing on
     * the class makes the lookup and the insert one step, so two threads asking for the same new
     * name still share one object. A name that NAME_ORDER ranks equal to a stored key returns that
     * key's instance. Unknown names are accepted and stay cached, so the map grows by one entry
     * per distinct new name.
     */
    public static synchronized CipherSuite getInstance(String name) {
        CipherSuite result = INSTANCES.get(name);
        if (result == null) {
            result = new CipherSuite(name);
            INSTANCES.put(name, result);
        }

        return result;
    }

    /**
     * Builds a list with one entry per name, in argument order, keeping duplicates. For example,
     * passing "TLS_RSA_WITH_AES_128_CBC_SHA" twice gives two elements that are both
     * RSA_WITH_AES_128_CBC_SHA. Names not yet registered are created and cached as a side effect;
     * no arguments gives an empty list, and a null array throws NullPointerException at
     * names.length.
     */
    static List<CipherSuite> namesToList(String... names) {

        List<CipherSuite> result = new ArrayList(names.length);

        for (String name : names) {

            result.add(getInstance(name));

        }

        // Callers cannot change the result; add, remove or set throw
        // UnsupportedOperationException.
        return Collections.unmodifiableList(result);

    }

    @Override
    public String toString() {
        return javaName;
    }
}
