package app.media;

/**
 * AppConfig2 under the name the live messages use.
 */
public class AppHelper extends AppConfig2 {
}
