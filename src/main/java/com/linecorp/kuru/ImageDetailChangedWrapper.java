/*
 * Pairs an image detail parameter with an optional command push type and a push detail type.
 * Equality and hash code depend only on the parameter, so two wrappers with the same parameter but
 * different push types count as equal, for example as keys in a set or map.
 */
package com.linecorp.kuru;

import androidx.annotation.Nullable;

import com.linecorp.kuru.layer.CommandPushDetailType;
import com.linecorp.kuru.layer.CommandPushType;

import java.util.Objects;

public class ImageDetailChangedWrapper {
    private CommandPushDetailType detailType;
    private CommandPushType pushType;
    private KuruRenderChainWrapper.ImageDetailParam param;

    public ImageDetailChangedWrapper(KuruRenderChainWrapper.ImageDetailParam imageDetailParam) {
        CommandPushDetailType commandPushDetailType = CommandPushDetailType.NONE;
        this.pushType = null;
        this.param = imageDetailParam;
        this.detailType = commandPushDetailType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class check means an instance of a subclass never equals an instance of this
        // class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equals(this.param, ((ImageDetailChangedWrapper) obj).param);
    }

    public CommandPushDetailType getCommandDetailPushType() {
        return this.detailType;
    }

    @Nullable
    public CommandPushType getCommandPushType() {
        return this.pushType;
    }

    public KuruRenderChainWrapper.ImageDetailParam getParam() {
        return this.param;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.param);
    }

    public ImageDetailChangedWrapper(KuruRenderChainWrapper.ImageDetailParam imageDetailParam, CommandPushType commandPushType, CommandPushDetailType commandPushDetailType) {
        CommandPushDetailType.Companion companion = CommandPushDetailType.Companion;
        this.param = imageDetailParam;
        this.detailType = commandPushDetailType;
        this.pushType = commandPushType;
    }
}
