// Stand-in for the streaming SDK's request: who asks and with which token.
package streamly.zhiliaoapp.com.api;

public class StreamlyRequest {
    private String from;
    private String token;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
