/*
 * Checks that the certification fetched after CheckCertification depends on the current player ID
 * and is the same again when that ID returns. It also checks that falsification detection logs
 * under NmssSa with the player ID.
 */
package com.ralnomex.boong;

import static org.junit.Assert.*;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class CertificationTest extends GameTest {
	@Test
	public void certificationFollowsPlayerIdAndFalsificationIsReported() {
		ShadowLog.clear();
		Jni.InitCertification();
		idle();
		assertEquals("0. Global\tNmsgDetectCallBack\t0", ShadowLog.getLogsForTag(UnityPlayer.TAG).get(0).msg);
		Jni.SetPlayerID("player-a");
		Jni.CheckCertification("tx-1");
		idle();
		String a = Jni.GetCertification();
		assertNotNull(a);
		Jni.SetPlayerID("player-b");
		Jni.CheckCertification("tx-1");
		// Changing the player clears the stored certification at once; the new one is only there
		// after idle().
		assertNull(Jni.GetCertification());
		idle();
		assertNotEquals(a, Jni.GetCertification());
		Jni.SetPlayerID("player-a");
		Jni.CheckCertification("tx-1");
		idle();
		assertEquals(a, Jni.GetCertification());
		Jni.DetectAppFalsification();
		idle();
		assertTrue(ShadowLog.getLogsForTag("NmssSa").get(0).msg.contains("player-a"));
	}
}
