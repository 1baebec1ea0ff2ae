// Stand-in for the platform SDK's Channel (the SDK can't be had): the sign-in channels.
package net.zalvovan;

public enum Channel {
	EveryZalvovan, Facebook, Kakao, GooglePlus, AppleGameCenter, Naver
}
