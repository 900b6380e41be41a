/*
 * Empty, deprecated abstract base class with no members.
 */
package app.media;

@Deprecated
abstract public class LegacyBase
{

}
