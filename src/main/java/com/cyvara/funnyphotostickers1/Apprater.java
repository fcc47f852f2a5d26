package com.cyvara.funnyphotostickers1;

/** MultiTouch only creates it; nothing else of it is used. */
public class Apprater {
}
