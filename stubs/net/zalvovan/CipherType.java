// Stand-in for the platform SDK's CipherType (the SDK can't be had).
package net.zalvovan;

public enum CipherType {
	RC4_40, AES_128_CBC
}
