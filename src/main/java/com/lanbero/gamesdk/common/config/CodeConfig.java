package com.lanbero.gamesdk.common.config;

/**
 * The code book and key rule issued at game-init (from NewCodeBook's CryptRule); Utils.codeBase64
 * encodes login bodies with them.
 */
public class CodeConfig {
    public String CodeBook;
    public int KeyStart;
    public int KeyOffset;
    public int Times;
}
