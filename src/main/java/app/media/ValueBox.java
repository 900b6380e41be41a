/*
 * Holds one value of type T, with sequence and status starting at zero.
 */
package app.media;

public class ValueBox<T,J>{
    T value;
    int sequence=0;
    int status=0;

    public ValueBox(T value){
        this.value=value;
    }

    public T getValue(){
        return value;
    }

}
