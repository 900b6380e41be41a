/*
 * Converts a ResponseDTO<UserBasicDTO> into a ResponseDTO<User>; on success it builds the User,
 * stores it through the resource DAO and makes it the current user when its id matches the
 * signed-in id.
 */
package app.media;

import com.talnenia.musically.musservice.domain.User;

import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.UserBasicDTO;

public class UserResponseHandler extends ResponseConverter<User> {

    public UserResponseHandler(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    protected Object convertResponse(Object response) {
        return toUserResponse((ResponseDTO<UserBasicDTO>) response);
    }

    protected ResponseDTO<User> toUserResponse(ResponseDTO<UserBasicDTO> response) {
        ResponseDTO<User> userResponse = createResponse(response);
        if (response.isSuccess()) {
            User user = User.fromUserBasicDTO(response.getResult());
            // A DTO that yields no User marks the whole reply failed and sets no result.
            if (user == null) {
                userResponse.setSuccess(false);
            } else {
                DaoFactory.getResourceDao().update(user);
                Long currentUserId = AppGlobals.getCurrentUserId();
                // The null check comes first so longValue is never called on a missing id.
                if (currentUserId != null && user.getUserId() == currentUserId.longValue()) {
                    DaoFactory.getResourceDao().setCurrentUser(user);
                }
                userResponse.setResult(user);
            }
        }
        return userResponse;
    }
}
