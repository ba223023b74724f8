/*
 * Holds the text keys and values that the rest of the app shares for HTTP request parameters and
 * JSON response fields, plus a small set of integer result codes. Each String constant is produced
 * at class initialization by passing a hex argument to ResDecoder.www, so the readable text exists
 * only at run time. The int codes are plain literals and need no decoding. Nothing here holds
 * mutable state. Every field is final, so the values are fixed once the class has been
 * initialized.
 */
package net.ixvatro.sqmk.android.lib.res.strings;

import net.ixvatro.sqmk.android.lib.utils.ResDecoder;

/**
 * Has only static final fields, so it needs no instances. The first read of any String field runs
 * every ResDecoder.www call in this class in textual order, from the top of the class to the
 * bottom. If any one of those calls throws, initialization fails with ExceptionInInitializerError
 * and each later use of the class gets NoClassDefFoundError. A bad argument on any single line
 * therefore breaks access to every constant in the class, not just its own.
 */
public class IXVATROTags {
	// ///////////////////////////////////////
	// HTTPリクエストパラメータキー
	// ///////////////////////////////////////
	public static final String	HTTP_PARAM_IMEI								= ResDecoder.www( "fd6462ee06d13015b4ab8f35cd667592296dc79dd68dcea62fad00000024" );
	/**
	 * Like every String field here, this value is a method result, not a literal, so it is not a
	 * compile-time constant. Callers read it at run time and are not inlined, which means a
	 * changed hex argument takes effect without recompiling them. For the same reason these keys
	 * cannot be used as case labels in a switch on strings. Callers should compare them with
	 * equals, because nothing in this class interns the decoded result.
	 */
	public static final String	HTTP_PARAM_XA								= ResDecoder.www( "edc477d845b8533f0fdbab9aa51afa054617ff47226365c85d5dddc800000038" );
	public static final String	HTTP_PARAM_XU								= ResDecoder.www( "51bae28966e4091ffccbf66c06a50599a5efbe06745f432f15a720d125146147dc6b8fb600000024" );
	public static final String	HTTP_PARAM_XC								= ResDecoder.www( "215de653592022be762e1a320c744414133e68ebebecf742b534bc900a7be15e909600000028" );
	/**
	 * The text each key stands for is whatever ResDecoder.www returns for its argument. To change
	 * a key, replace the whole hex argument with one produced for the same decoder. Editing
	 * characters by hand risks an exception, and that exception would take the whole class down
	 * during initialization.
	 */
	public static final String	HTTP_PARAM_OS_VER							= ResDecoder.www( "c869d94ed7bc573719564fdee3ef63d105a72d9a1e140c734a2c366b692e0fe496a4a7541bf7c1e400000048" );
	public static final String	HTTP_PARAM_MODEL_ID							= ResDecoder.www( "bf88c60829c143c240c354c454c55ec65ac7507ce678a522dc88e9c6ab9aef09c94b76dc43ce0000002c" );
	public static final String	HTTP_PARAM_BIN_ID							= ResDecoder.www( "d9d51909dfcc9f06ff807aaab184dd8f764bbda9b8bc629385539d33adb3bdd35cfd0dd30000002a" );
	public static final String	HTTP_PARAM_APP_VER							= ResDecoder.www( "516c8d839779d788d798e7a897c657d738aa524501b47e3736464962954e46f4ff613aff645469b848a60000002c" );
	public static final String	HTTP_PARAM_CGRP								= ResDecoder.www( "51a625ac10939ec65e6e6e05002218907cf50a92004fe462ef3bd54e03e42ac43b74244ae3e40000003c" );
	public static final String	HTTP_PARAM_CID								= ResDecoder.www( "62751fbebf80630447aa38e16e833e3da6437a83123e387ce77dec7ee23bb4ef8d3ba2b430ad643873b000000044" );
	public static final String	HTTP_PARAM_CNT								= ResDecoder.www( "9b28a8b6a24bb3f38c381261e0d75ef952e46d4da4a034ab00000024" );
	public static final String	HTTP_PARAM_AUTO_FLG							= ResDecoder.www( "4099d8bfc39116c5c27b559688cef942b571068117f127f1363146b15621668d8e37b09300000044" );
	public static final String	HTTP_PARAM_AS								= ResDecoder.www( "15b9db22f6464e7f844d465641566ba3ff6ea5d2009201810281039e0484058c206628bb00000044" );
	/**
	 * Each field in this block gets its own decoder call. Two fields carrying the same text would
	 * still come from separate calls, so they may be distinct objects even though equals treats
	 * them as the same.
	 */
	public static final String	HTTP_PARAM_ONETIMEPASS						= ResDecoder.www( "637ebb44e25ccf61099104d7699efbbf0bbf1b3f2a3f3b1f4b4f5bfff62502c96e2a4808305bbcc5effa4928dda5c8fc00000038" );
	public static final String	HTTP_PARAM_RGRP								= ResDecoder.www( "05c1467834c244fd4a4c1a9d70dd0f87863cab032613fba3a689b32d6259d77823602ee7dc37ed577f4c71c800000054" );
	public static final String	HTTP_PARAM_CLVER							= ResDecoder.www( "9c363acefca239124ba983869960250bd22192b7d61f05482781c0a90145bf790d02f732c2fda30d631c1d83827d0000002e" );
	public static final String	HTTP_PARAM_OS_TYPE							= ResDecoder.www( "63a9c876d6083af4285b9f2ceeb3016311c32073301340f3507361db80c0bd7bb165d9eee09685f256607ba800000054" );
	public static final String	HTTP_PARAM_DIST								= ResDecoder.www( "9b9fdb8e9ad8ce97f322311d50fa14ad68336e9597cd49684c530000002c" );
	public static final String	HTTP_PARAM_CAMPAIGN_ID						= ResDecoder.www( "53a24b91da5aba69ca79281156e2699db93139531e9f6bbe424573c7bffd02c4ff275274b551f627afe389d8f9e8c9f83a09fa191a29586a536900000054" );
	public static final String	HTTP_PARAM_PASSCODE							= ResDecoder.www( "fb7d9bd7ff7f3df200b211d220e230d241c25ef26e527e7ff590b27d133e1731e6f8a3ba9c380000002c" );
	public static final String	HTTP_PARAM_ONETIMEKEY						= ResDecoder.www( "20c208f0ac3ef431b51e8697157fb413d5f0bb4b2a0d220b31070000001c" );
	/**
	 * This is the last key in the request-parameter block. Its call runs after all the keys above
	 * it, because static fields are initialized in the order they appear in the class.
	 */
	public static final String	HTTP_PARAM_LIST_TYPE						= ResDecoder.www( "8d0c90585291b28b69bca6749e759a768777817882798e7a887b9cd6c7f4e59a30719613d6252da1be7eb6e07ca0d18400000048" );

	// ///////////////////////////////////////
	// HTTPリクエストパラメータ値
	// ///////////////////////////////////////
	public static final String	HTTP_VALUE_DIST_GOOGLE_PLAY					= ResDecoder.www( "a8aec3a31515bd4322084ce3b59434f3f4578b0c23d42d2200000020" );
	/**
	 * This is one of the two values in this block, each decoded the same way as the keys. Because
	 * the pair comes from separate decoder calls, code that tells them apart must use equals
	 * rather than identity.
	 */
	public static final String	HTTP_VALUE_DIST_SQMK						= ResDecoder.www( "46bec94db7e94d7ffad03424faf2e847b30d148b34faca300000001e" );

	// ///////////////////////////////////////
	// Json用
	// ///////////////////////////////////////
	public static final int		JSON_RESULT_APP_END							= -1;
	/**
	 * Unlike the Strings, these ints are compile-time constants, so the compiler copies them into
	 * every caller. Reading JSON_RESULT_SUCCESS in another class does not trigger initialization
	 * of this class or any ResDecoder.www call. For example, a caller's check of a code against
	 * JSON_RESULT_SUCCESS compiles to a comparison with 0, so changing a number here takes effect
	 * only after its callers are recompiled.
	 */
	public static final int		JSON_RESULT_SUCCESS							= 0;
	/**
	 * The six codes are -1, 0, 6, 9, 10 and 11. They are all distinct, so a switch can use each as
	 * its own case label. Any new code must avoid these values.
	 */
	public static final int		JSON_RESULT_MAINTENANCE						= 6;
	public static final int		JSON_RESULT_NG								= 9;
	public static final int		JSON_RESULT_SESSION_NG						= 10;
	/**
	 * This value sits next to JSON_RESULT_SESSION_NG at 10 and differs from it by one. Nothing in
	 * this class links the two values, so each must be matched on its own.
	 */
	public static final int		JSON_RESULT_SESSION_NG2						= 11;
	/**
	 * From here the String fields return to decoder calls. Reading any one of them starts the same
	 * full class initialization that the request keys trigger, if it has not already run.
	 */
	public static final String	JSON_TAG_BRKSESSION							= ResDecoder.www( "9d69d7d83782f332c862d972e8d2f94308d319a32993382348335835fbdb54501a2f78349b2d0000003e" );
	public static final String	JSON_TAG_RESULT								= ResDecoder.www( "fa214997cd3b966ccfd9febafc9b884ff1bb27d10c3b22af26b3c76607770587a688f389e78af08bf18c1e99d86d00000050" );
	public static final String	JSON_TAG_ERRCODE							= ResDecoder.www( "b8221802b300b40bb501b603e963bc41f5247b6c17cb4ffbaf2db0058bb181a30000002a" );
	public static final String	JSON_TAG_URL								= ResDecoder.www( "cea645a174251edf6d39f29cdba337afebe7c851dcc925270000001c" );
	public static final String	JSON_TAG_CURL								= ResDecoder.www( "faac976921d40b78bc2afcee14c813b9a185d7f739239808c1122d02e5b79b9c1599d8e9ca668a77791a68a700000032" );
	public static final String	JSON_TAG_LURL								= ResDecoder.www( "a9a2182abb870aeae4bd28f321fa39ce068d740f01528bd269ba27a200000034" );
	public static final String	JSON_TAG_LURLLV2							= ResDecoder.www( "ae451a25e10e05be7f53beba62a999078969ed3ffc05c74425f3580b8d0ca10dbb0ebd0fbc10cbdde18100000044" );
	/**
	 * This argument has the same form as the others and goes through the same single decoder
	 * method. Its length has no effect on how the field is stored or read.
	 */
	public static final String	JSON_TAG_LV1AUTHURL							= ResDecoder.www( "241db35a94e77a77d85c0a0da945b31bb42fc5a9ce4ebc7c5a6d987180242696bec1b9b399ec419679999532988890d4ec9a6f6ee7cfe158371d693d" );
	public static final String	JSON_TAG_BUYURL								= ResDecoder.www( "1272163f5ce5785c7f48938c5b52cb8fd4ad14bc14ccc4dc34ec54fde441b1f400000032" );
	public static final String	JSON_TAG_POINTBUYURL						= ResDecoder.www( "f92e8f069b6b49f9b55ab60cb712b817b911baf4bbe3bcf7bdfabef1bff7c0ea29e5498fd694cb9c5943c1aeeff9b8c9259bfefc423f3979c1e50000005e" );
	public static final String	JSON_TAG_PAYINGMBRURL						= ResDecoder.www( "7279c1ca44fe8bff9d0084019702910467056c06600771087109770a6a2ce9213c9f804ad834ae4a7b64830c803100000056" );
	public static final String	JSON_TAG_MSTAT								= ResDecoder.www( "fb4c8bf4f523b55b93ccac4df694056fe225fa96fb8ffc89fd9ffe8bae4df36434f4bb1eb90100000048" );

	/**
	 * The blank line before this group is only layout. These fields are initialized in the same
	 * single pass, directly after JSON_TAG_MSTAT.
	 */
	public static final String	JSON_TAG_RCGRP								= ResDecoder.www( "fbf8cb76f52800681168211830584081ee2cd212dde3f3057d1f95985a64a7a2985e7df700000044" );
	public static final String	JSON_TAG_RCID								= ResDecoder.www( "8c937d339f7494759aa55f2836873801a19d9e108803b0eb8f0c13c7c00f638d71fda6b377d20000003a" );
	public static final String	JSON_TAG_CMBR								= ResDecoder.www( "57aa87ea578f59904eca4350fcd54ec5bd2f4072a47c96bc286d0000001e" );
	public static final String	JSON_TAG_UPDFLG								= ResDecoder.www( "de274ef1d324d427d52ed624688a83b824a85c26ed0e2eb5a7c4cd71b46b0000002a" );
	public static final String	JSON_TAG_VER								= ResDecoder.www( "739d92b46a2ca8b0fc139c5c5f11acc3ffb2533b542b553d252476cbe441d92d44a8bc9b00000032" );
	public static final String	JSON_TAG_VMES								= ResDecoder.www( "9d28c47902d6a2e6d2f7ae5045915639db0d891df377e0661708b3d3b0aaed38192e7d290000003e" );
	public static final String	JSON_TAG_MBR								= ResDecoder.www( "56d0363c55dfa345eacd35ba11bb1fbc0c554f23a5820587440a1b1a789c0000003a" );
	public static final String	JSON_TAG_HPOINT								= ResDecoder.www( "d82af2ec72d5dd0185029e03800499059f0686a28b840e3fd1e71ff2417c3d89d9d92aabbca801a0b922e52300000054" );
	public static final String	JSON_TAG_CRIGHTS							= ResDecoder.www( "72141214720e730800da7ae3de11b1724ca05012202866b86a306df13a0e045da3c20ef492e372cd6d166e046f1ea7e0d1df00000056" );
	public static final String	JSON_TAG_CUR								= ResDecoder.www( "8b7b83c7005eb6e68cc2883715b4552f1f5006d0e5d1f2d2fa9608c4838042f600000040" );
	public static final String	JSON_TAG_HISTFLG							= ResDecoder.www( "d9a519d4db154a5e01881b2eb1393a210942f4f4a94f5614bdf82afdc360d504d604d71dd81b5d79116600000042" );
	public static final String	JSON_TAG_AUTOFLG							= ResDecoder.www( "8d3fa010581458412e91a7b6a8ada9adaab5abbdacb0adba6ce58197946a55e8d75616c7efe962ae3936c3c3577800000040" );
	public static final String	JSON_TAG_CPOINT								= ResDecoder.www( "ea3c88fdc39e53af73be73ce03de43effa9459c7a26ecfbec725b38971d4c20bda3cf6310000003a" );
	public static final String	JSON_TAG_RMES								= ResDecoder.www( "21acfcd1fe0bacae36ef4dd6358fb22bb337b43eb52f77b8b4e3d7ab00000022" );
	/**
	 * A failure decoding this argument, or any other, surfaces at the first touch of the class. It
	 * does not surface where the field is actually used, so the resulting stack trace points at
	 * class loading.
	 */
	public static final String	JSON_TAG_AUTH_RESULT						= ResDecoder.www( "17e6018de95e39647851779b763d2f54bce073261a2a53a243826468ad2f8ec2b75a0847e7592ae1a1685ac17141c430a74c3363d448add6" );
	public static final String	JSON_TAG_AUTH								= ResDecoder.www( "15562b4ff2954890f633cd42f6e252bdf416d886a5ae481179c1b7b1c6e1d681e751f6d2c0a6cbd20000004a" );
	public static final String	JSON_TAG_SESSION							= ResDecoder.www( "c9936d49888310b50349dc4af84be34ca74de44efd4fea50e951f252f353f3b7e48ea8e0688a51105c8a4d9000000034" );
	public static final String	JSON_TAG_STATUS								= ResDecoder.www( "d9f04928dce15e4564f154f8c3ae2aeaaaf4195378e21eb212f7c1bded7dfd1e0c7e1d3e2ddec30dea360000004e" );
	public static final String	JSON_TAG_DATE								= ResDecoder.www( "c8cd9d51917e9414ec20f73e0ebbb56c8c2366e373b380139153a0744303fc81b8155ccb00000032" );
	public static final String	JSON_TAG_NEWS								= ResDecoder.www( "9a112a8c9ec4ded75ee79ef6af06d2e4fda094162bf7e4589cd13aaec05800000032" );
	/**
	 * Fields that look like lists of entries are still just String keys. This class stores only
	 * the text of each key and none of the data it refers to.
	 */
	public static final String	JSON_TAG_MESSAGELIST						= ResDecoder.www( "42c9f0466a047ab48bc49a34ab04bb54cb64db84ebc4fa550a3138c167ae598364ee2b7e704c55671de8f5c346643831407b59e507820000005e" );
	public static final String	JSON_TAG_NCAT								= ResDecoder.www( "b8c8b46b78b0434a444645474653cc5423ad1d944a907bb9d7f400ce2c8c00000026" );
	public static final String	JSON_TAG_MNUM								= ResDecoder.www( "56c124707c36fc4762dc285f852bee26b84e83b545d9e3e893769e8c318700000022" );
	public static final String	JSON_TAG_UDATE								= ResDecoder.www( "568de6ec5fd0470af16ceefdd6712a06298c2a9e2b9a2c882d9840b1a8c000000034" );
	public static final String	JSON_TAG_SITENAME							= ResDecoder.www( "060bddd8b4cf14dd2c4d9b3fbe7a64ad2d896e4fd01572e39020d01a642690476f931b75406c407d108cd09df0ad50bdcd40dc0d00000060" );
	public static final String	JSON_TAG_CNAME								= ResDecoder.www( "8d38dbffecb5c341bd553c1dbbd42e44f2b815db1f1096836503c6ec9dac5913f9233933f9432950a5c8f83f00000032" );
	public static final String	JSON_TAG_TURL								= ResDecoder.www( "733d967e23a723b7a3c65096ef6310cb16115ec1b25bee3a7ac8b2deeb5e3c680b36753700000044" );
	public static final String	JSON_TAG_IURL								= ResDecoder.www( "edc47db4ed6628328e92e2a1ea4211d5aa82c35524ae9d4a1594e94bea6eae1b770d0000002a" );
	public static final String	JSON_TAG_NEWFLG								= ResDecoder.www( "5650367c5de6bf61a88a51b3dd35becda5ff13325b3353344035859e33160000002e" );
	public static final String	JSON_TAG_MESLV								= ResDecoder.www( "037b817c28d984ab10d5ccfb022a302b3b2c2c2d0c2e170bf047e506bd06f2f20000003a" );
	public static final String	JSON_TAG_TITLE								= ResDecoder.www( "cfdb8ba6845a95baa47ab58ac50372d986e854956e40d8e10ce5b70be89000000028" );
	public static final String	JSON_TAG_MES								= ResDecoder.www( "a8b13adb89b26082765286c29791392e9dbe81d0f91259350000001e" );
	public static final String	JSON_TAG_RESLIST							= ResDecoder.www( "8d7bea67f965ecd130c36c6ecf4ede2eefbefe5f0e3f1f8f2f8d9b7a4ecb46000dfca8c281bb3f3c089f607800000054" );
	public static final String	JSON_TAG_VERSION							= ResDecoder.www( "c97af8bad6fbe79bf7fc064c161c261810d6607a2948c53e13ceab8375e143849c62c40553e5e25d099029e438a5e4aa7dbb0000005e" );
	public static final String	JSON_TAG_RESKEY								= ResDecoder.www( "743479a0aa1c8f2a2fde45b2e23b84e644347b248a449b14aa84ba14cbc35d6d6bfa00000026" );
	public static final String	JSON_TAG_FILENAME							= ResDecoder.www( "6354115d4bb2b8ce284d368fa3eae58949c994b5b631b731b835b93fba35bb3dbc30bd3b3dec147dbef9eafa141a0000004e" );
	public static final String	JSON_TAG_RESURL								= ResDecoder.www( "51c9d44c0dbfffa1e3a3f7dbbf7a082209340a210b260c260d392d79f0ffd6f383a3fc0afd55cd410000002c" );
	public static final String	JSON_TAG_WHITELIST							= ResDecoder.www( "632273d263616473657b6671676a686e5f9bcba83e27edcd9b2efd027285eff553f49f9f5f7760651631d72b00000050" );
	public static final String	JSON_TAG_CAMP_LIST							= ResDecoder.www( "51b731d1551c69c2aad2bae2cbd2da12ebe2fba30a731a13271f69d1c8a43893dbd29d1796fe00000040" );
	/**
	 * This is the last field of its group. Its decoder call finishes before JSON_TAG_CAMPAIGNID,
	 * the first field of the next group, begins.
	 */
	public static final String	JSON_TAG_CONTENT_LIST						= ResDecoder.www( "066bd66f07b308b5fe4ed3c7c18d26dc0c28d50acc1096f3d349e48db35c012c01e7fed4ffd700d701ce02de03d204c9b0756d6200000054" );

	/**
	 * This group is initialized in the same pass as the rest of the class. Its order relative to
	 * the earlier fields only matters when a decoder call fails, because the fields after the
	 * failing call are never assigned.
	 */
	public static final String	JSON_TAG_CAMPAIGNID							= ResDecoder.www( "bee41ae3fb2a2572fa56cca922993319432953996259737983e993f9a379b339c3fa4ec9cfc8b2abbbb7efe40000004e" );
	public static final String	JSON_TAG_CAMPAIGN_NAME						= ResDecoder.www( "050634601c693652dcc870df9622f621e25e49de29ee39feea0f4a1e4a2efa3e0a4e6a5e7a6eba7e6a8e69862d400000005a" );
	public static final String	JSON_TAG_PASSCODE							= ResDecoder.www( "ea1ae9b5d23d2e0655bacb72ac6722a03d48d8f8250cd9d1daf7dbe9dcfaddf9dee8dfe31ea03e9900000042" );
	/**
	 * This is a separate field from JSON_TAG_CAMPAIGNID and from HTTP_PARAM_CAMPAIGN_ID, each with
	 * its own decoder argument. Changing one of them leaves the others as they are.
	 */
	public static final String	JSON_TAG_DIST_CAMPAIGN_ID					= ResDecoder.www( "07d25fc08726637f6ae8c4ac2605073af7c1f8cdf9c3fad8fbd8fccefdcffec2ffc000d001db02d403da04dc05d2e1be9d40655a5bd8e279ec78cadf00000046" );

	/**
	 * The extra whitespace before the equals sign in this group is layout only. It does not change
	 * how the initializer runs.
	 */
	public static final String	JSON_TAG_RES_TYPE			 				= ResDecoder.www( "73cbfc928c799dd9838b8f99b3a9f24b136836de8b31c7f6c3b92cc93c094d695c79468cd18900000026" );
	public static final String	JSON_TAG_RETURN_GRP			 				= ResDecoder.www( "9d404b44f334f748af88ed17fb5cc5f482b13a093b193c093d0b3e0d3fee40f341e542f1c4b3cfc40000003a" );
	public static final String	JSON_TAG_RETURN_CODE			 			= ResDecoder.www( "72c72dc68c2c9cacad7cbd9ccd4cdd8ced8dda05cee157147672c239714e650d5d93a3d6c0bc5c6cd6cdc0cc00000040" );
	/**
	 * The INFO1, INFO2 and INFO3 fields are independent constants with separate arguments. No code
	 * here builds them from a shared prefix, so adding an INFO4 means supplying a new argument of
	 * its own.
	 */
	public static final String	JSON_TAG_RETURN_INFO1			 			= ResDecoder.www( "623153e1735f7d607b616462626362646b6561663ee8db9c0b3f035c7061c8a3895b035c97b765bd00000042" );
	public static final String	JSON_TAG_RETURN_INFO2			 			= ResDecoder.www( "ea2aeba4f43795abec0d1cf4b1adea56be520e636e720e820e924ea39eb31ec37ed3cee3c4ce2fa600000048" );
	public static final String	JSON_TAG_RETURN_INFO3			 			= ResDecoder.www( "6269d2336e7a9b7b8f7c9f7d997e9f7f808086819e8297839d84c0d9ad6eca855256a444d4dc412bf8a50000003a" );
	/**
	 * This and the fields below it follow the same rules as the rest of the class. Each is a
	 * run-time String, fixed after initialization, and should be compared with equals.
	 */
	public static final String	JSON_TAG_MEMBER_TYPE					= ResDecoder.www( "369d8143494459e468aebe6b871c7fd6cd940406905516f4149c2703caf3d8b3e823f85408b418f45299499400000050" );
	public static final String	JSON_TAG_CAMPAIGN_TYPE		 				= ResDecoder.www( "057ebf17aa17be89b349c5996bcd13c19430953596389726983699319a3e9b349c2f9d259e2d9f3bbca71f7800000052" );
	public static final String	JSON_TAG_START_DATE			 				= ResDecoder.www( "fad052d07a5e7e5f6a607e6179626a636e64646574e8dd27e984c748b77e396908cbff6a2fad6f9b5aa2c8e3929e0000004e" );
	public static final String	JSON_TAG_END_DATE			 				= ResDecoder.www( "1435035863e30d6cb98d38e9b514359637365e54a3bb5b645c4e5d425e495f4a604e614462542c193f9e2a218b7070f795fc00000058" );
	/**
	 * The three MSG fields differ only in their arguments. As with the INFO fields, nothing
	 * derives one from another.
	 */
	public static final String	JSON_TAG_MSG_1					 			= ResDecoder.www( "ed265f1eccc141cc992a55d3d6516643cff22f3c300e31173202d38355670000003c" );
	public static final String	JSON_TAG_MSG_2					 			= ResDecoder.www( "37426b80f749069917c922e453fd79f8fe91277383ff7e991266569ac8bc7afabbd875435a4700b8428200000054" );
	public static final String	JSON_TAG_MSG_3					 			= ResDecoder.www( "4718bc18f8b2e5b3f0b4ab07a7f7cab63cca935b273cc08c0a4e00c4535500000038" );
	/**
	 * This is the last initializer in the class. Once its call returns, every field in the class
	 * is assigned and the class is fully initialized, so later reads do not call ResDecoder.www
	 * again.
	 */
	public static final String	JSON_TAG_VALUE_NULL							= ResDecoder.www( "8bb12851b80c0e58aabac8c52655370546a554c564dc1532f3e9dec916fa00000020" );
}
