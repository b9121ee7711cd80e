// Stand-in for JDDE's ClipboardFormat (Windows DDE), not the real JDDE (see README, Stand-ins).
package com.pretty_tools.dde;

public enum ClipboardFormat {
	CF_UNICODETEXT
}
