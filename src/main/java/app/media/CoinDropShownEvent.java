package app.media;

/**
 * 发包动画已经显示出来
 */
public class CoinDropShownEvent {

}
