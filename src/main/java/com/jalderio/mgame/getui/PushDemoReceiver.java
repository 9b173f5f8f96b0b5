package com.jalderio.mgame.getui;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the push messages received since the alert list was last closed.
 */
public class PushDemoReceiver {

	/**
	 * Static, so it lives as long as the process and is shared by every caller.
	 */
	public static List<PushData> sDataList = new ArrayList<PushData>();
}
