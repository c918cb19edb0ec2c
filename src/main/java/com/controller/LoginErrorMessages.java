/*
 * Maps a numeric login error code, given as a string, to a localized message from the app
 * resources.
 */
package com.controller;

import android.content.res.Resources;

import com.h.resource.ResourceIds;

public class LoginErrorMessages {
	public static final String getErrorMessage(String code, Resources resources)
	{
		int messageId = 0;
		try
		{
			// Codes 1, 4, 12, -3 and -2 have their own messages, and every other number, e.g. "7"
			// or "99", gets the default. A null or non-numeric code such as "abc" makes parseInt
			// throw.
			switch (Integer.parseInt(code))
			{
				case (0):
					messageId = ResourceIds.sign_in_message_error_default;
					break;
				case (1):
					messageId = ResourceIds.sign_in_message_error_card_not_found;
					break;
				case (2):
					messageId = ResourceIds.sign_in_message_error_default;
					break;
				case (3):
					messageId = ResourceIds.sign_in_message_error_default;
					break;
				case (4):
					messageId = ResourceIds.sign_in_message_error_password_expired;
					break;
				case (5):
					messageId = ResourceIds.sign_in_message_error_default;
					break;
				case (6):
					messageId = ResourceIds.sign_in_message_error_default;
					break;
				case (7):
					messageId = ResourceIds.sign_in_message_error_default;
					break;
			    case (8):
					messageId = ResourceIds.sign_in_message_error_default;
			    	break;
			    case (9):
					messageId = ResourceIds.sign_in_message_error_default;
			    	break;
			    case (10):
					messageId = ResourceIds.sign_in_message_error_default;
			    	break;
				case (11):
					messageId = ResourceIds.sign_in_message_error_default;
			    	break;
				case (12):
					messageId = ResourceIds.log_in_message_error_elua;
			    	break;
				case (-3):
					messageId = ResourceIds.log_in_message_error_no_ready;
					break;
					
				case(-2):
					messageId = ResourceIds.sign_in_message_error_service_not_ready;
					break;
				case (-1):
					messageId = ResourceIds.sign_in_message_error_default;
					break;
				default:
					messageId = ResourceIds.sign_in_message_error_default;
					break;
			}
			return resources.getString(messageId);
		}
		catch (Exception e)
		{
		}
		// Reached only after an exception, either from parsing the code or from fetching the
		// chosen string, so the default message is returned in both cases.
		return resources.getString(ResourceIds.sign_in_message_error_default);
	}
}
