/*
 * Builds request URIs from a scheme, path segments and query parameters, with a host held in
 * mutable static state, and holds string constants for URLs, paths and header names. Every
 * constant is produced by ResDecoder.www when the class initializes. buildUri reads sDomain at
 * call time, so a setDomain call changes the authority of every URI built afterwards. appendParams
 * joins values with PARAM_SEPARATER on its own and does not touch sDomain.
 */
package net.ixvatro.sqmk.android.lib.res.strings;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.utils.ResDecoder;

public class IXVATROUrls {

    /**
     * Host used as the authority by every buildUri call. It starts as a decoded value, and
     * setDomain replaces it for all later calls.
     */
    private static String sDomain = ResDecoder.www("6e6a2ad32bc87282d43dd53fd62dd771d83cd930da71db13dc10dd07de1bdf09e04be108e202e31c872b5fcbd5ecd26629d37c87db7da42bc24588cb2905f6014cbdd36a00000048"); //$NON-NLS-1$
    /**
     * Separators decoded once at class load. buildUri uses URI_SEPARATER between path segments,
     * and appendParams puts PARAM_SEPARATER between values.
     */
    public static final String URI_SEPARATER = ResDecoder.www("8cdeafd4b30ba2577c2b8d12d18c0534750d10532cddb773fca4c48c6f2aef650630ddd50000002e"); //$NON-NLS-1$
    public static final String PARAM_SEPARATER = ResDecoder.www("51eea77c30c8bda8cf93b963fba8a8b4a547160d551f1b5ab8020c0e678a66b30e4cdc4736a30000004c"); //$NON-NLS-1$

    /**
     * Like every constant here, these values come from ResDecoder.www during static
     * initialization, in declaration order.
     */
    public static final String IXVATRO_SHEME = ResDecoder.www("a9012ec0d9345ff46ec47ed48ea0e0eb1059697e15e05ae95e91c40b00000030"); //$NON-NLS-1$
    public static final String IXVATRO_SHEME_S = ResDecoder.www("1415084fd88e7f582492fd10b5fe6f31c7fb0f6535ea9e060c1793dc33e8f3f9c409d419a4298e19d4844a1b0000004a"); //$NON-NLS-1$
    public static final String IXVATRO_SITE = ResDecoder.www("46eec7c05737a5adbf7259042f7da6edb6fdc72dd4bb66b4042f0000002c"); //$NON-NLS-1$

    public static final String IMEI_SUFFIX = ResDecoder.www("c4c7f3c8be7a05e3f941fa1bfb41fc15fd12fe00ff04001101060208030e0419054206100715084f09110aea0bf40ce00db15700ff93261c2d7c0aaccd5b7be8f72623ad808400000086"); //$NON-NLS-1$

    public static final String SP_PATH = ResDecoder.www("d9d8cb1ff29ce91f663a4ba2363ee7b8c9c6ca99cb9bfe2d9602ecdac30a993c002e12db0000003e"); //$NON-NLS-1$
    public static final String RES_LIST_PATH = ResDecoder.www("43a1626a5f966fa67e168e669a118f6dcd1ac8d043cb1c0aaab63f755555608570c5852591f5a0f5bf05cae5dd05ee65ff760c961ef62f4633ff6ca600000066"); //$NON-NLS-1$
    public static final String APP_CAMPAIGN_PATH = ResDecoder.www("f53e4ec443765bd8a1dd6b2185cb79487a3e7b617c637d3b7e747f66806781378258836a846b855f867c8773886f89418a488b458c4d8d0b8e568f57904a91439206bbe0fb2d42317ea33b2dcdb6753908dd22738074000000a6"); //$NON-NLS-1$
    public static final String APP_CAMPDISTCD_PATH = ResDecoder.www("0ab1bfe053bf1cc00ec10fc2afc3c0c4f2c5f3c6c7c7e4c8ebc9f7cacccbe0ccf9cdffcecfcfe9d0a1d1fcd2e1d3fcd4f9d5bca07bfc7e0185800209c279d134fc78da05f4269843e076bf44a15dbfbb56bc9079abfd0000005a"); //$NON-NLS-1$
    public static final String APP_CAMPINFO_PATH = ResDecoder.www("f7b3b7d0fcb0fdaefe96ff8e0087018d02cc03970494058b068c07c7913c4328159f87e4bd00ba2c1002a483effff0a2f1a2f2fcf3b5f4a5f5a6f6f8f799f8a9f9aacf8a99f80000004a"); //$NON-NLS-1$
    public static final String APP_GETDATE_PATH = ResDecoder.www("09c7e576cc88ab370d18e02e7badadf6c452c46774775482949664a784b794c254d4c4e694f79504a516e52645374543d556056655778587d59386946a6a570fcd04574b8daac4a433c77ecc0000007e"); //$NON-NLS-1$

    public static final String BROWSER_LOGIN_SUCCESS = ResDecoder.www("9fbcae7c82a892a996aa8dabc0ac98ad90ae92af8db09aff526de5c05b9b135a13c7d00de859435a4213dd567b5a65a49ca5296d3af60000005a"); //$NON-NLS-1$

    public static final String BROWSER_OPEN_EXTERNAL = ResDecoder.www("8174d10688d889da8ac58bd28c978ddb8ec88fd490cb91ce92db93cd6ba5a69b71aa73074bc41ed8b14b933bbea3beef0e15190200db6b187f30dff280c581c382da83ca84de85c5c88608780000008a"); //$NON-NLS-1$
    public static final String BROWSER_OPEN_EXTERNAL_SPLITTER = ResDecoder.www("20b02ceee4da49ed71ae995be69446a436b5caf950cd68300000001a"); //$NON-NLS-1$

    public static final String BROWSER_RESTART = ResDecoder.www("52d8f1e36d5e7c8e887e9ddead3ebafecb2eda7eeecefb6f0a0f1b5f2b3f3a9f4bbf5be18021524b4a389a0d5b25d531d239e7ee2dee3d6eb4dcedde00000042"); //$NON-NLS-1$

    public static final String BROWSER_LOGIN_FAIL = ResDecoder.www("ac5bdccaa6d4a7cfa886a9deaad2abd0acb3ada4aeedafa5b0a5b1a9b2b5b3a2d6637c7e69295ff03d01c64e57bc5d23a18da2dfa3d9caa40c9c0000004c"); //$NON-NLS-1$

    public static final String HTTP_HEADER_X_SQSM_SESSION = ResDecoder.www("8c015de991cea15eb02ec01ed1aee1bef1b2280f6ddf25a168d4e8319f0e86ee60eeb751af4e0000003a"); //$NON-NLS-1$
    public static final String HTTP_HEADER_COOKIE = ResDecoder.www("26851014422e07a1f8aed48cc7282ca456325bd9562da44db67dc66dd61de62df69c64bff2a69d0d00000032"); //$NON-NLS-1$
    public static final String HTTP_HEADER_ACCEPT_LANGUAGE = ResDecoder.www("bcb34b3dc983d943e9c3f89409c4199429a6455e957af4a0045042ffbcde5d27636b35e9d2408bd877acb47386134b03591369037913885398232add7af300000044"); //$NON-NLS-1$
    public static final String HTTP_HEADER_REQOTH = ResDecoder.www("c9d140c95ecf5fdb60ce61af62b563aaa6ff22fd2d1c1df31b1259937105b7ab15572b77d42e8038bae1c3d800000050"); //$NON-NLS-1$
    public static final String HTTP_HEADER_RESOTH = ResDecoder.www("c9436a93f4785489ad40e60230924dc19e1b377ec8b1edbe305ce4b53f01e219a9498bc69fd2f439f448fb04d50900000050"); //$NON-NLS-1$

    /**
     * Joins the segments so that each non-empty one ends with exactly one URI_SEPARATER, then
     * removes the final separator. With separator S, the segments ["a", "b"+S, ""] give "a"+S,
     * then "a"+S+"b"+S, and end as "a"+S+"b". A null list gives an empty path. A null element
     * throws on length().
     */
    public static String buildUri(String iScheme, List<String> iSegs, HashMap<String,String> iParams ) {
        String uri = ""; //$NON-NLS-1$
        if( iSegs != null ){
            for( int i = 0; i < iSegs.size(); i++ )
            {
                String s  = iSegs.get(i);
                int sLen = s.length();
                String a = ""; //$NON-NLS-1$
                // A separator is added only when the segment does not already end with one. Empty
                // segments add nothing, so they never produce doubled separators.
                if( sLen >  0 && !(s.substring(sLen - 1)).equals(URI_SEPARATER))
                {
                    a = URI_SEPARATER;
                }
                uri += (s + a) ;
            }
        }
        int uLen = uri.length();
        // Only one trailing separator is removed. A segment that already ended in two keeps one of
        // them.
        if( uLen > 0 && uri.substring(uLen - 1).equals(URI_SEPARATER) )
        {
            uri = uri.substring(0, uLen - 1);
        }

        // The scheme comes from the caller and the authority is always the current sDomain. The
        // joined segments become the path.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(iScheme);
        builder.authority(sDomain);
        builder.path(uri) ;

        // appendQueryParameter encodes each key and value. The parameter order follows HashMap
        // iteration, which is not the insertion order.
        if( iParams != null ) {
            for (Map.Entry<String, String> entry : iParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return builder.toString();
    }
    public static String getDomain(){
        return sDomain;
    }
    /**
     * Changes the host for later buildUri calls only. URIs that were already built keep the old
     * host.
     */
    public static void setDomain( String iDomain ) {
        sDomain = iDomain ;
    }

    /**
     * Puts PARAM_SEPARATER before every value, then deletes the first character. That drops the
     * leading separator only when the separator is a single character. With a one-character
     * separator P, ("x", "y") gives "PxPy" and then "xPy". No arguments give "".
     */
    public static String appendParams(String ... iParams ){
        StringBuilder builder = new StringBuilder() ;
        for( int i= 0 ; i < iParams.length; i++ ) {
            builder.append(PARAM_SEPARATER + iParams[i]);
        }
        if(builder.length() > 0 ) {
            builder.deleteCharAt(0);
        }
        return builder.toString() ;
    }
}
