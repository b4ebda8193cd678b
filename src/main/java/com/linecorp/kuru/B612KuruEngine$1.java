package com.linecorp.kuru;

/* synthetic */ class B612KuruEngine$1 {
}
