// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (obfuscated name i): draws spanned text items.
package master.flame.danmaku.danmaku.model.android;

public class i extends b {
}
