package com.fc2.fc2video_ad_multi.common;

import com.fc2.fc2video_ad_multi.AppDefinitions;

import java.util.EnumSet;

/**
 * Application Global Status Flag Class.
 * 
 *
 */
public class CommonUtilsAppState {

	/**
	 * A single static set shared by the whole process; EnumSet is not synchronized, so callers on
	 * several threads must coordinate access.
	 */
	private static final EnumSet<AppDefinitions.AppBitStatus> sAppStatus = EnumSet.noneOf(AppDefinitions.AppBitStatus.class);

	/**
	 * Disable Constructor.
	 */
	private CommonUtilsAppState(){
	}


	/**
	 * Set Flags to App Status variable.
	 * 
	 * @param setFlags Flags to Set.
	 */
	public static void setAppStatus(AppDefinitions.AppBitStatus... setFlags) {
		for (AppDefinitions.AppBitStatus setObj : setFlags) {
			sAppStatus.add(setObj);
		}
	}

	
	/**
	 * Cleat specified Flag of App Status variable.
	 * 
	 * @param clearFlags Flags to Clear. (NULL or empty means clear-all).
	 */
	public static void clearAppStatus(AppDefinitions.AppBitStatus... clearFlags) {
		// Calling with no arguments clears every flag, not none of them.
		if ((clearFlags == null) || (clearFlags.length == 0)) {
			sAppStatus.clear();
		} else {
			for (AppDefinitions.AppBitStatus clearObj : clearFlags) {
				// Removing a flag that is not set has no effect.
				sAppStatus.remove(clearObj);
			}
		}
	}

	
	/**
	 * Check a Flag of App Status variable.
	 * 
	 * @param checkObj A Flag to check App Status.
	 * @return true -- App Status matches Checked Flag.
	 * @return false -- App Status does NOT match Checked Flag.
	 */
	public static boolean checkAppStatus(AppDefinitions.AppBitStatus checkObj) {
		return sAppStatus.contains(checkObj);
	}
	
	
	/**
	 * Get Stacktrace for Caller in format of [FileName#MethodName:LineNum].
	 * 
	 * @return Stacktrace String 
	 */
	private static String whoCalledDialog() {
		StackTraceElement stacks[];
		StackTraceElement currentStack;
		
		stacks = Thread.currentThread().getStackTrace();
		// Index 4 names the caller of this method's direct caller; a shallower stack throws
		// ArrayIndexOutOfBoundsException.
		currentStack = stacks[4];
		
		return (currentStack.getFileName() + "#" + currentStack.getMethodName() + ":" + currentStack.getLineNumber());
	}	
	
}
