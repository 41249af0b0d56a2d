/*
 * Stand-in for Matisse (com.zhihu.matisse), which no registry serves: the image loader a selection
 * is given. The system picker that replaces Matisse's gallery draws its own thumbnails, so nothing
 * is loaded through it.
 */
package com.zhihu.matisse.engine

interface ImageEngine
