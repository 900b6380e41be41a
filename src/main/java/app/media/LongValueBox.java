/*
 * A ValueBox whose value is a Long, with Object as the second type.
 */
package app.media;

public class LongValueBox extends ValueBox<Long,Object>{
    public LongValueBox(Long value){
        super(value);
    }
}
