/*
 * Single shared forwarder for purchase calls: buyCoins and buyGift go to whichever listener was
 * set last, or to a do-nothing default.
 */
package app.media;

public class PurchaseDispatcher implements PurchaseListener{
    private final PurchaseListener defaultListener=new PurchaseListener(){
        @Override
        public void buyCoins(String productId){

        }

        @Override
        public void buyGift(){

        }

    };
    private PurchaseListener listener=defaultListener;

    private PurchaseDispatcher(){
    }

    public static PurchaseDispatcher getInstance(){
        return PurchaseDispatcherHolder.INSTANCE;
    }

    public void setListener(PurchaseListener listener){
        // Null resets the listener to the no-op default, so forwarding never dereferences null.
        if(listener!=null){
            this.listener=listener;
        }else{
            this.listener=defaultListener;
        }
    }

    @Override
    public void buyCoins(String productId){
        listener.buyCoins(productId);
    }

    @Override
    public void buyGift(){
        listener.buyGift();
    }

    static class PurchaseDispatcherHolder{
        /**
         * Created when getInstance first touches the holder class.
         */
        static final PurchaseDispatcher INSTANCE=new PurchaseDispatcher();
    }
}
