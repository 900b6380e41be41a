// Stand-in for the streaming SDK's API response.
package streamly.zhiliaoapp.com.api.response;

public class StreamlyResponse {
}
