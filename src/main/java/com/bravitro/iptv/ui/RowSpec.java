package com.bravitro.iptv.ui;

import androidx.annotation.NonNull;
import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec;
import androidx.compose.foundation.lazy.LazyListItemInfo;
import androidx.compose.foundation.lazy.LazyListState;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Rolagem de fileira: guarda o tamanho de cada item já medido; volta ao início quando tudo antes do
 * primeiro visível cabe na tela, e ao rolar para frente alinha pela borda de um item visível,
 * mantendo esse item como alvo nas chamadas seguintes.
 */
final class RowSpec implements BringIntoViewSpec {

    @NonNull
    private final LazyListState state;

    private final HashMap<Integer, Integer> sizes = new HashMap<>();

    /**
     * Index of the item last used as the alignment edge, or -1 when there is none.
     */
    private int goal;

    public RowSpec(@NonNull LazyListState state) {
        this.state = state;
        this.goal = -1;
    }

    @Override
    @Deprecated
    @NonNull
    public AnimationSpec<Float> getScrollAnimationSpec() {
        return BringIntoViewSpec.super.getScrollAnimationSpec();
    }

    @Override
    public float calculateScrollDistance(float offset, float size, float containerSize) {
        List<LazyListItemInfo> visibleItemsInfo = this.state.getLayoutInfo().getVisibleItemsInfo();
        for (LazyListItemInfo item : visibleItemsInfo) {
            this.sizes.put(item.getIndex(), item.getSize());
        }
        LazyListItemInfo itemInfo = CollectionsKt.firstOrNull(visibleItemsInfo);
        // Só vale se todos os itens antes do primeiro visível já tiverem tamanho conhecido
        boolean known = itemInfo != null;
        float sizeBefore = 0.0f;
        if (itemInfo != null) {
            int index = itemInfo.getIndex();
            // Adds up the sizes of all items before the first visible one. Example: first visible
            // is index 2 at offset -30 and each item is 100, so sizeBefore=200 and antes=230, the
            // distance scrolled from the start.
            for (int j = 0; j < index; j++) {
                Integer measured = this.sizes.get(j);
                if (measured == null) {
                    known = false;
                    break;
                }
                sizeBefore += measured.intValue();
            }
        }
        float antes = 0.0f;
        if (itemInfo != null) {
            antes = (sizeBefore - itemInfo.getOffset());
        }
        LazyListItemInfo goalItem = null;
        for (LazyListItemInfo it : visibleItemsInfo) {
            if (it.getIndex() == this.goal) {
                goalItem = it;
                break;
            }
        }
        if (goalItem != null) {
            int lado = goalItem.getOffset();
            // Keeps aligning on the same item while the target still starts at or after that
            // item's edge and fits on screen from there. This stops the row from shifting on every
            // step. The 1 px slack absorbs rounding.
            if ((lado > 0) && (offset >= lado - 1) && ((offset - lado) + size) <= containerSize + 1.0f) {
                return lado;
            }
        }
        this.goal = -1;
        // With antes=230, a target at 50 of size 100 in a 400 container gives 380 ≤ 401, so the
        // row scrolls back by 230 to the very start.
        if (known && (((antes + offset) + size) <= containerSize + 1.0f)) {
            return -antes;
        }
        if ((offset >= -1.0f) && ((offset + size) <= containerSize + 1.0f)) {
            return 0.0f;
        }
        // A target past the trailing edge scrolls to the first visible item, skipping zero-size
        // ones, whose start lies between the overflow and the target's start. That item lands on
        // the leading edge and the target's end still fits.
        if (!(0.0f > offset)) {
            final float blocoFim = (size + offset) - containerSize;
            LazyListItemInfo proximo = null;
            for (LazyListItemInfo candidate : visibleItemsInfo) {
                if (candidate.getSize() <= 0) continue;
                float start = candidate.getOffset();
                if (start >= blocoFim - 1.0f && start <= offset) {
                    proximo = candidate;
                    break;
                }
            }
            if (proximo != null) {
                this.goal = proximo.getIndex();
                return proximo.getOffset();
            }
        }
        // Falls back to putting the target's start at the leading edge. This also covers any
        // target that lies before the viewport.
        return offset;
    }
}
