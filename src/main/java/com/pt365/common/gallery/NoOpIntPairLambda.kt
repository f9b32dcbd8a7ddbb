package com.pt365.common.gallery

/** Two-int callback that ignores both values. */
object NoOpIntPairLambda : (Int, Int) -> Unit {
    /**
     * Forwards to accept so it can be called directly.
     */
    override fun invoke(a: Int, b: Int) = accept(a, b)

    fun accept(a: Int, b: Int) {}
}
