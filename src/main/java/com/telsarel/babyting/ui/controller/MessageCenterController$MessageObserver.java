package com.telsarel.babyting.ui.controller;

/**
 * Declares no methods, so there is nothing to implement.
 */
public interface MessageCenterController$MessageObserver
{
	
}
