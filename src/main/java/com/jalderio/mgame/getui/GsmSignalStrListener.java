package com.jalderio.mgame.getui;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Keeps the mobile signal strength on a 0..99 scale (GSM asu 0..31; 99, unknown, counts as 0).
 */
public class GsmSignalStrListener extends PhoneStateListener {

	public static int CurSiganlStr = 0;

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		int asu = signalStrength.getGsmSignalStrength();
		// Integer scaling: asu 31 gives 99 and asu 16 gives 51. The unknown value 99, or a
		// negative one, gives 0.
		CurSiganlStr = (asu < 0 || asu > 31) ? 0 : asu * 99 / 31;
	}
}
