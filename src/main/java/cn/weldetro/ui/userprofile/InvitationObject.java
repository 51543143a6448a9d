package cn.weldetro.ui.userprofile;

import java.io.Serializable;

/**
 * The order and receiver phone that an invitation to download is sent for; passed to
 * InviteToDownloadActivity as the "invitationObject" extra.
 */
public class InvitationObject implements Serializable {

	/**
	 * Fixed so serialized objects stay readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	public String goodsId;
	public String mobile;
}
