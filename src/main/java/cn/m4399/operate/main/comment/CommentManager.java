package cn.m4399.operate.main.comment;

/**
 * A class with no members beyond its default constructor.
 */
public class CommentManager {
}
