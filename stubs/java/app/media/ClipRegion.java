// Stand-in for Pure2D's clip region (the camera area a GL state is drawn through, which GlStateCache forgets when its GL context changes); the project's renderer never sets one, so it has no members.
package app.media;

public class ClipRegion {
}
