/*
 * Stand-in for Matisse (com.zhihu.matisse), which no registry serves: the Glide image engine. The
 * system picker draws its own thumbnails, so this engine loads nothing.
 */
package com.zhihu.matisse.engine.impl

import com.zhihu.matisse.engine.ImageEngine

class GlideEngine : ImageEngine
