/*
 * Fixed Japanese texts for the user, returned by static methods: the connection error message that
 * ApiBase uses as its default and failure message, plus dialog titles and button labels.
 */
package net.ixvatro.sqmk.android.lib.res.strings;

public class IXVATROStrings {
	public static String ERROR_CONNECTION() {
		return "通信エラーが発生しました。通信環境をご確認ください。";
	}

	public static String DIALOG_TITLE() {
		return "確認";
	}

	public static String DIALOG_TITLE_INFO() {
		return "お知らせ";
	}

	public static String DIALOG_TITLE_ERROR() {
		return "エラー";
	}

	public static String DIALOG_BUTTON_YES() {
		return "はい";
	}

	public static String DIALOG_BUTTON_NO() {
		return "いいえ";
	}

	public static String DIALOG_BUTTON_CLOSE() {
		return "閉じる";
	}
}
