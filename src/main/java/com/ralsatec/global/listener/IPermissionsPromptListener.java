package com.ralsatec.global.listener;

/** Told about the permission prompts of a share (passed along by TweetComposerUtils.twitterShare). */
public interface IPermissionsPromptListener {
}
